/*
 * Models each kind of content item as a variant in a sealed hierarchy of immutable data classes.
 * Each variant has a required primary title, two optional titles and the nullable image template,
 * plus fields of its own kind. Items can nest: a broadcast may hold a playable, and a display item
 * may wrap any item. When expressions over the hierarchy must cover all six variants, so adding
 * one makes each of them fail to compile.
 */
package app.broadcast

import app.media.ImageUrlTemplate
import app.playback.track.CommercialServiceUrl
import java.time.Instant

sealed class ContentItem {
    /**
     * Every variant overrides this, so callers can read the image template without matching on the
     * type; it may be null.
     */
    abstract val imageUrlTemplate: ImageUrlTemplate?

    data class Container(
        val primaryTitle: String,
        val secondaryTitle: String?,
        val tertiaryTitle: String?,
        override val imageUrlTemplate: ImageUrlTemplate?,
        val id: BroadcastContainerId,
        val topLevelContainerId: TopLevelContainerId?,
        val stationMetadata: StationMetadata?,
        val shortSynopsis: String?,
        val mediumSynopsis: String?,
        val longSynopsis: String?,
        val isSubscribed: Boolean,
        val playableCountLabel: String?,
        val urisForTemporaryBrandExperiment: List<HeaderItem>,
    ) : ContentItem()

    /**
     * Besides the titles and id, availability is the only other non-null field. Data class
     * equality compares every field, so two playables with the same id but different bookmark
     * state are not equal.
     */
    data class Playable(
        val primaryTitle: String,
        val secondaryTitle: String?,
        val tertiaryTitle: String?,
        val entityTitle: String?,
        override val imageUrlTemplate: ImageUrlTemplate?,
        val id: ProgrammeId,
        val parentContainerId: BroadcastContainer?,
        val stationMetadata: StationMetadata?,
        val shortSynopsis: String?,
        val mediumSynopsis: String?,
        val longSynopsis: String?,
        val duration: PlayableMetadataDuration?,
        val availability: PlayableMetadataAvailability,
        val releaseDate: PlayableMetadataReleaseDate?,
        val guidanceWarning: PlayableMetadataGuidanceWarning?,
        val downloadVariants: PlayableMetadataDownloadVariants?,
        val isBookmarked: Boolean,
        val isSubscribed: Boolean,
        val recommendation: PlayableMetadataRecommendation?,
    ) : ContentItem()

    /**
     * The id here is a plain String, unlike the typed ids of the other variants.
     */
    data class Track(
        val primaryTitle: String,
        val secondaryTitle: String?,
        val tertiaryTitle: String?,
        override val imageUrlTemplate: ImageUrlTemplate?,
        val id: String,
        val commercialServiceUrls: List<CommercialServiceUrl>,
        val trackOffset: TrackOffset?,
    ) : ContentItem()

    /**
     * Unlike Playable, duration is required. Start and end are instants, and the nested playable
     * may be null.
     */
    data class Broadcast(
        val primaryTitle: String,
        val secondaryTitle: String?,
        val tertiaryTitle: String?,
        override val imageUrlTemplate: ImageUrlTemplate?,
        val id: BroadcastId,
        val parentContainerId: BroadcastContainer?,
        val serviceId: ServiceId,
        val stationMetadata: StationMetadata?,
        val shortSynopsis: String?,
        val mediumSynopsis: String?,
        val longSynopsis: String?,
        val duration: PlayableMetadataDuration,
        val start: Instant,
        val end: Instant,
        val playable: Playable?,
    ) : ContentItem()

    /**
     * The wrapped item may be null or any variant, including another DisplayItem.
     */
    data class DisplayItem(
        val primaryTitle: String,
        val secondaryTitle: String?,
        val tertiaryTitle: String?,
        override val imageUrlTemplate: ImageUrlTemplate?,
        val displayable: ContentItem?,
    ) : ContentItem()

    /**
     * Holds type, id and urn as raw strings, so a kind not modelled here can still be represented
     * with its titles and image.
     */
    data class Unrecognised(
        val type: String,
        val id: String,
        val urn: String,
        val primaryTitle: String,
        val secondaryTitle: String?,
        val tertiaryTitle: String?,
        override val imageUrlTemplate: ImageUrlTemplate?,
    ) : ContentItem()
}
