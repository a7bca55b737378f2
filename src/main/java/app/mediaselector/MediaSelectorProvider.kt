package app.mediaselector

/**
 * Supplies the media selector config in force at the time of the call.
 */
interface MediaSelectorProvider {
    fun getMediaSelectorConfig(): MediaSelectorConfig
}
