package app.messages

import app.message.core.Message

/**
 * Asks the host to go back to the home page. Stateless singleton.
 */
object NavigateHomeMessage : Message
