package app.container2

import app.ui.molecules.ImageUrlTemplate

/**
 * progress defaults to null, so callers without playback state may omit it.
 */
data class Episode(
    val identifier: EpisodeIdentifier,
    val title: String,
    val subtitle: String?,
    val description: String?,
    val loaded: Boolean,
    val playing: Boolean,
    val duration: String?,
    val releaseDate: String?,
    val image: ImageUrlTemplate?,
    val progress: ProgressInfo? = null,
) {
    companion object {
        val DEFAULT_IMAGE_VARIANT = ImageUrlTemplate.DEFAULT_VALUE
    }
}
