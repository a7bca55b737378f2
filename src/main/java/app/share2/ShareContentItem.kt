/*
 * Immutable value holding the subject, body and app choice title for one share.
 */
package app.share2

data class ShareContentItem(val subject: String, val body: String, val appChoiceTitle: String)
