package app.broadcast

/**
 * Holds only the algorithm string, so equality compares that string alone.
 */
internal data class PlayableMetadataRecommendation(
    val algorithm: String,
)
