package app.share

/**
 * A share URL together with its title.
 */
data class SoundsWebURLShareDescription(
    private val url: String,
    private val title: String,
) {
    fun getTitle() = title

    /**
     * ShareMessageFactory stores the raw template here, so placeholders are still present.
     */
    fun getUrl() = url
}
