/*
 * Holds the display and playback data for one item: up to three titles, artwork as a URL template
 * or a downloaded file, three synopsis lengths, availability, download variants and bookmark and
 * subscription flags. Only id, primaryTitle, availability, the two flags and tracklist are
 * non-null, so every other field needs a null check.
 */
package app.playable

import app.playback.track.TrackDetails

data class Playable(
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    val entityTitle: String?,
    val imageUrlTemplate: ImageUrlTemplate?,
    val downloadedImageFileUri: ImageFileUri?,
    val id: PlayableId2,
    val parentContainerId: PlayableContainerId?,
    val stationMetadata: StationMetadata?,
    val shortSynopsis: String?,
    val mediumSynopsis: String?,
    val longSynopsis: String?,
    val duration: PlayableDuration?,
    val availability: PlayableAvailability,
    val releaseDate: PlayableReleaseDate?,
    val guidanceWarning: PlayableGuidanceWarning?,
    val downloadVariants: PlayableDownloadVariants?,
    val isBookmarked: Boolean,
    val isSubscribed: Boolean,
    val recommendation: PlayableRecommendation?,
    val tracklist: List<TrackDetails>,
)
