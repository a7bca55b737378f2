package app.share

/**
 * A message to be shared: its subject, its body and the title shown when choosing the app
 * to share with.
 */
data class ShareContentMessageItem(
    private val subject: String,
    private val body: String,
    private val appChoiceTitle: String,
) {
    /**
     * All three fields are plain Strings, so swapped constructor arguments still compile.
     */
    fun getAppChoiceTitle() = appChoiceTitle

    fun getBody() = body

    fun getSubject() = subject
}
