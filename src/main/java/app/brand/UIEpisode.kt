/*
 * Holds one episode's display data: a typed id, a required title, optional text fields, loaded and
 * playing flags, optional progress bar state and an optional image template.
 */
package app.brand

import app.container2.EpisodeIdentifier
import app.ui.molecules.ImageUrlTemplate
import playback.PlaybackProgressBarUIState

data class UIEpisode(
    val id: EpisodeIdentifier,
    val title: String,
    val subtitle: String?,
    val description: String?,
    val isLoaded: Boolean,
    val isPlaying: Boolean,
    val duration: String?,
    val progressInfo: PlaybackProgressBarUIState?,
    val releaseDate: String?,
    val imageUrl: ImageUrlTemplate?
)
