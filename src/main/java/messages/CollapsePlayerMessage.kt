package messages

import app.message.core.Message

/**
 * Asks the host to collapse the player.
 */
object CollapsePlayerMessage : Message
