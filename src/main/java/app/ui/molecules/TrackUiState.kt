/*
 * Holds the immutable values for one track, with the track number stored as text and a playing
 * flag.
 */
package app.ui.molecules

data class TrackUiState(
    val trackNumber: String,
    val artist: String,
    val trackName: String,
    val commercialLinks: List<CommercialLink>,
    val trackNavigationData: TrackNavigationData,
    val isPlaying: Boolean,
)
