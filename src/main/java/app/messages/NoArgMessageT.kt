package app.messages

import app.message.core.Message

/**
 * Stateless singleton; nothing tells one send from another.
 */
object NoArgMessageT : Message
