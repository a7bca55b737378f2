/*
 * Wraps the name of a recommendation algorithm as one required string.
 */
package app.broadcast

data class PlayableMetadataRecommendation(
    val algorithm: String,
)
