/*
 * Holds what the track menu shows: header text plus one cell per link.
 */
package moreoptions

data class TrackMoreOptionsUiState(
    val artist: String,
    val trackName: String,
    val links: List<TrackMoreOptionsCommercialLinksUiState>
)
