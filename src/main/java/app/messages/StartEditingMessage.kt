package app.messages

import app.message.core.Message

/**
 * Sent when the user starts editing a My Sounds list.
 */
object StartEditingMessage : Message
