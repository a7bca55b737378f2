package app.messages

import app.message.core.Message

/**
 * Tells the host that the user has signed out.
 */
object SignOutMessage : Message
