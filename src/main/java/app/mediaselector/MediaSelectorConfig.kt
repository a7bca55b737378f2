package app.mediaselector

/**
 * Where the media selector is and which media sets to ask it for.
 */
data class MediaSelectorConfig(val baseUrl: String, val mediaSet: MediaSet)
