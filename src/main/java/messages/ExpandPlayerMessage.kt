package messages

import app.message.core.Message

/**
 * Asks the host to expand the player.
 */
object ExpandPlayerMessage : Message
