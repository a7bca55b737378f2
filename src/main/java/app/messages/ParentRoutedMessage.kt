package app.messages

import app.message.core.Message

/**
 * Sent from a My Sounds sub-screen for the parent screen to handle; the My Sounds fragment passes
 * it on to its parent's handler unchanged.
 */
object ParentRoutedMessage : Message
