package app.messages

import app.message.core.Message

/**
 * Asks the host to open the feedback page. Stateless singleton.
 */
object OpenFeedbackMessage : Message
