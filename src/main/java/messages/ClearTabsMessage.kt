package messages

import app.message.core.Message

/**
 * Asks the host to clear every tab's back stack.
 */
object ClearTabsMessage : Message
