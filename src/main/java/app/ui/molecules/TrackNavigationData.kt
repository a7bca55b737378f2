/*
 * Groups the artist, the track name and the commercial links into one immutable value.
 */
package app.ui.molecules

data class TrackNavigationData(
    val artist: String,
    val trackName: String,
    val links: List<CommercialLink>,
)
