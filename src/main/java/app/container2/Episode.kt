package app.container2

import app.ui.molecules.ImageUrlTemplate

/**
 * progressInfo defaults to null, so callers without playback state may omit it.
 */
data class Episode(
    val id: EpisodeIdentifier,
    val title: String,
    val subtitle: String?,
    val description: String?,
    val isLoaded: Boolean,
    val isPlaying: Boolean,
    val duration: String?,
    val releaseDate: String?,
    val imageUrl: ImageUrlTemplate?,
    val progressInfo: ProgressInfo? = null,
) {
    companion object {
        val DEFAULT_IMAGE_VARIANT = ImageUrlTemplate.DEFAULT_VALUE
    }
}
