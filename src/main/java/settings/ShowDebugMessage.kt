package settings

import app.message.core.Message

/**
 * Asks the host to open the debug screen.
 */
object ShowDebugMessage : Message
