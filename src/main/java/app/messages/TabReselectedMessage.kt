package app.messages

import app.message.core.Message

/**
 * Sent by the tab host to the visible page when its tab is selected again. Stateless singleton;
 * nothing tells one send from another.
 */
object TabReselectedMessage : Message
