/*
 * A Message carrying one link string; two are equal when their strings match.
 */
package app.messages

import app.message.core.Message

data class ShowExternalLinkMessage(val link: String) : Message
