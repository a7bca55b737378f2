package app.messages

import app.message.core.Message

/**
 * Asks the page to retry loading its content.
 */
object RetryMessage : Message
