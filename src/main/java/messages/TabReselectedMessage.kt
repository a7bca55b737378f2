package messages

import app.message.core.Message

/**
 * Tells the current tab's fragment that its tab was selected again.
 */
object TabReselectedMessage : Message
