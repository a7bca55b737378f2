/*
 * Subject, body text and chooser title for one share; it can only be constructed inside the
 * module.
 */
package app.share3

data class ShareContentItem internal constructor(
    val subject: String,
    val body: String,
    val appChoiceTitle: String
)
