/*
 * Describes the JSON shapes of displayable items as Kotlin data classes under a sealed base, one
 * subtype per kind: container, display item, playable, segment, broadcast summary and a fallback.
 * Each subtype gets a Moshi-generated adapter, and @Json names map snake_case keys onto camelCase
 * properties. Subtypes nest each other: a display item can wrap any displayable and a broadcast
 * summary can carry a playable. Nothing here reads the type field to choose a subtype.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class DisplayableDefinition {
    @JsonClass(generateAdapter = true)
    data class Container(
        val type: String,
        val id: String,
        val urn: String,
        @Json(name = "tlec_urn") val tlecUrn: String?,
        val network: NetworkDefinition.Container?,
        val titles: TitlesDefinition.Container,
        val synopses: SynopsesDefinition.Container?,
        @Json(name = "image_url") val imageUrl: String?,
        val activities: List<ActivityDefinition.Container>,
        @Json(name = "playable_count") val playableCount: ContainerPlayableCountDefinition?,
        @Json(name = "uris") val urisForTemporaryBrandExperiment: List<ContainerUriDefinition>,
    ) : DisplayableDefinition()

    /**
     * The item key is typed as the sealed base, so parsing it needs a DisplayableDefinition
     * adapter on the Moshi instance; null or absent leaves it null.
     */
    @JsonClass(generateAdapter = true)
    data class DisplayItem(
        val type: String,
        val id: String,
        val urn: String,
        val network: NetworkDefinition.DisplayItem?,
        val titles: TitlesDefinition.DisplayItem,
        val synopses: SynopsesDefinition.DisplayItem?,
        @Json(name = "image_url") val imageUrl: String?,
        @Json(name = "item") val displayableDefinition: DisplayableDefinition?
    ) : DisplayableDefinition()

    /**
     * Among nested objects only titles, availability and activities are required, so a playable
     * may lack duration, progress or download data.
     */
    @JsonClass(generateAdapter = true)
    data class Playable(
        val type: String,
        val id: String,
        val urn: String,
        val network: NetworkDefinition.Playable?,
        val titles: TitlesDefinition.Playable,
        val synopses: SynopsesDefinition.Playable?,
        @Json(name = "image_url") val imageUrl: String?,
        val duration: PlayableDurationDefinition?,
        val progress: PlayableProgressDefinition?,
        val container: ParentDefinition.Playable?,
        val download: DownloadDefinition?,
        val availability: PlayableAvailabilityDefinition,
        val release: PlayableReleaseDateDefinition?,
        val guidance: PlayableGuidanceDefinition?,
        val activities: List<ActivityDefinition.Playable>,
        val recommendation: PlayableRecommendationDefinition?
    ) : DisplayableDefinition()

    /**
     * titles reuses the playable title shape, and uris is required while offset may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class Segment(
        val type: String,
        val id: String,
        val urn: String,
        @Json(name = "segment_type") val segmentType: String?,
        val titles: TitlesDefinition.Playable,
        @Json(name = "image_url") val imageUrl: String?,
        val offset: SegmentOffsetDefinition?,
        val uris: List<UriDefinition>
    )  : DisplayableDefinition()

    /**
     * start and end stay raw strings; nothing here parses them or checks them against duration.
     * playable_item is read directly as a Playable.
     */
    @JsonClass(generateAdapter = true)
    data class BroadcastSummary(
        val type: String,
        val id: String,
        val urn: String,
        val start: String,
        val end: String,
        @Json(name = "service_id") val serviceId: String,
        val duration: Int,
        val network: NetworkDefinition.BroadcastSummary?,
        val titles: TitlesDefinition.BroadcastSummary,
        val synopses: SynopsesDefinition.BroadcastSummary?,
        @Json(name = "image_url") val imageUrl: String?,
        val container: ParentDefinition.BroadcastSummary?,
        @Json(name = "playable_item") val playable: DisplayableDefinition.Playable?
    ) : DisplayableDefinition()

    /**
     * Defaults fill every missing field, so an object without type, id or urn still parses and
     * carries these placeholder texts.
     */
    @JsonClass(generateAdapter = true)
    data class Unrecognised(
        val type: String = "unrecognised displayable & no type provided",
        val id: String = "unrecognised displayable & no id provided",
        val urn: String = "unrecognised displayable & no urn provided",
    ) : DisplayableDefinition()
}
