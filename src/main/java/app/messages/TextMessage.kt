/*
 * Carries a text string; a plain class, so equal texts still give unequal messages.
 */
package app.messages

import app.message.core.Message

class TextMessage(val text: String): Message
