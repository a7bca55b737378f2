/*
 * Carries a URL as a plain string; nothing here checks its format.
 */
package app.messages

import app.message.core.Message

data class OpenUrlMessage(val url: String) : Message
