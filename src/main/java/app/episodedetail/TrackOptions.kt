/*
 * Artist, track name and commercial links, passed to TrackOptionsViewModel.loadTrackOptions.
 */
package app.episodedetail

data class TrackOptions(
    val artist: String,
    val trackName: String,
    val commercialLinks: List<CommercialLink>,
)
