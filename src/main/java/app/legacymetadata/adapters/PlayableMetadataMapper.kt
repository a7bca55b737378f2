/*
 * Converts a whole playable between the legacy PlayableMetadata record and ContentItem.Playable,
 * in both directions. Each nested part (ids, station, synopses, duration, availability, release
 * date, guidance, download variants, recommendation and URLs) goes to a mapper passed into the
 * constructor, while titles and flags are copied directly. Optional legacy parts are mapped
 * through let only when present, so a missing part stays null, while availability and synopses are
 * read unconditionally. Synopses are three flat fields on the new side and one nested object on
 * the legacy side, rebuilt by LegacySynopsesFactory. The class keeps no state of its own beyond
 * the mapper references.
 */
package app.legacymetadata.adapters

import app.broadcast.BroadcastContainer
import app.broadcast.ContentItem
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.legacymetadata.mappers.LegacyPlayableIdMapper
import app.legacymetadata.mappers.LegacySynopsesFactory
import app.legacymetadata.mappers.StationMetadataAdapter
import app.legacymetadata.mappers.UrlConverter
import com.quarator.sounds.legacymetadata.PlayableMetadata

/**
 * Each parameter is copied into a private field with a shorter name below. The parameters are not
 * declared as properties, so the methods use only those fields.
 */
class PlayableMetadataMapper(
    legacyPlayableIdAdapter: LegacyPlayableIdMapper,
    legacyContainerIdAdapter: LegacyContainerIdMapper,
    legacyStationMetadataAdapter: StationMetadataAdapter,
    legacyDisplayableMetadataSynopsesAdapter: LegacySynopsesFactory,
    legacyPlayableMetadataDurationAdapter: PlayableMetadataDurationMapper,
    legacyPlayableMetadataAvailabilityAdapter: PlayableMetadataAvailabilityMapper,
    legacyPlayableMetadataReleaseDateAdapter: PlayableMetadataReleaseDateMapper,
    legacyPlayableMetadataGuidanceAdapter: PlayableMetadataGuidanceMapper,
    legacyPlayableMetadataDownloadabilityAdapter: PlayableMetadataDownloadabilityMapper,
    legacyPlayableMetadataRecommendationAdapter: PlayableMetadataRecommendationMapper,
    safeURLAdapter: UrlConverter
){
    private val playableIdAdapter: LegacyPlayableIdMapper = legacyPlayableIdAdapter
    private val containerIdAdapter: LegacyContainerIdMapper = legacyContainerIdAdapter
    private val stationMetadataAdapter: StationMetadataAdapter = legacyStationMetadataAdapter
    private val synopsesAdapter: LegacySynopsesFactory = legacyDisplayableMetadataSynopsesAdapter
    private val durationAdapter: PlayableMetadataDurationMapper = legacyPlayableMetadataDurationAdapter
    private val availabilityAdapter: PlayableMetadataAvailabilityMapper = legacyPlayableMetadataAvailabilityAdapter
    private val releaseDateAdapter: PlayableMetadataReleaseDateMapper = legacyPlayableMetadataReleaseDateAdapter
    private val guidanceAdapter: PlayableMetadataGuidanceMapper = legacyPlayableMetadataGuidanceAdapter
    private val downloadabilityAdapter: PlayableMetadataDownloadabilityMapper = legacyPlayableMetadataDownloadabilityAdapter
    private val recommendationAdapter: PlayableMetadataRecommendationMapper = legacyPlayableMetadataRecommendationAdapter
    /**
     * safeUrlAdapter is used in both directions: wrapUrl turns a legacy image URL string into the
     * template value, and resolveUrl turns a template's value back into a string.
     */
    private val safeUrlAdapter: UrlConverter = safeURLAdapter

    /**
     * Builds the new model from a legacy record. Titles and synopsis texts are copied straight
     * across, and isFavourited and isFollowed become isBookmarked and isSubscribed. The playable
     * id is built from both the legacy id and playableType. Station id, title and image URL are
     * combined by stationMetadataAdapter into one value. Duration, release date, guidance,
     * download variants, recommendation and parent container are mapped only when non-null.
     */
    fun toPlayableModel(legacyPlayableMetadata: PlayableMetadata): ContentItem.Playable =

        ContentItem.Playable(
            primaryTitle = legacyPlayableMetadata.primaryTitle,
            secondaryTitle = legacyPlayableMetadata.secondaryTitle,
            tertiaryTitle = legacyPlayableMetadata.tertiaryTitle,
            entityTitle = legacyPlayableMetadata.entityTitle,
            imageUrlTemplate = safeUrlAdapter.wrapUrl(legacyPlayableMetadata.playableImageUrl),
            id = playableIdAdapter.fromLegacyPlayableId(
                legacyPlayableId = legacyPlayableMetadata.id,
                legacyPlayableMetadataType = legacyPlayableMetadata.playableType
            ),
            parentContainerId = legacyPlayableMetadata.parentContainerId?.let {
                // The converted container id is wrapped in a BroadcastContainer, and
                // toLegacyMetadata reads back only its containerId, so nothing else in that
                // wrapper reaches the legacy record.
                BroadcastContainer(containerIdAdapter.fromLegacyContainerId(it))
            },
            stationMetadata = stationMetadataAdapter.fromLegacy(
                legacyPlayableMetadata.stationId,
                legacyPlayableMetadata.stationTitle,
                legacyPlayableMetadata.stationImageUrl
            ),
            shortSynopsis = legacyPlayableMetadata.synopses.short,
            mediumSynopsis = legacyPlayableMetadata.synopses.medium,
            longSynopsis = legacyPlayableMetadata.synopses.long,
            duration = legacyPlayableMetadata.duration?.let { durationAdapter.fromLegacy(it) },
            availability = availabilityAdapter.fromLegacy(legacyPlayableMetadata.availability),
            releaseDate = legacyPlayableMetadata.releaseDate?.let { releaseDateAdapter.fromLegacy(it) },
            guidanceWarning = legacyPlayableMetadata.guidance?.let { guidanceAdapter.fromLegacy(it) },
            downloadVariants = legacyPlayableMetadata.downloadability?.let {
                // Download variants are mapped only when legacy downloadability exists; a present
                // record always yields all three tiers, because the mapper converts low, medium
                // and high each time.
                downloadabilityAdapter.fromLegacy(it)
            },
            isBookmarked = legacyPlayableMetadata.isFavourited,
            isSubscribed = legacyPlayableMetadata.isFollowed,
            recommendation = legacyPlayableMetadata.recommendation?.let { recommendationAdapter.fromLegacy(it) }
        )

    /**
     * The legacy record gets two ids built from the one playable id, a URN in urn and the older
     * form in id. playableType is read back from that same id, since fromLegacyPlayableId
     * took the type in. Station id, title and image URL are split back out of stationMetadata, and
     * all three are null when it is absent. The station image is resolved only when present, but
     * the playable image value goes to resolveUrl even when null. Guidance is also passed on when
     * null, so its mapper decides what a missing warning becomes.
     */
    fun toLegacyMetadata(playableMetadata: ContentItem.Playable): PlayableMetadata = PlayableMetadata(
        urn = playableIdAdapter.buildPlayableUrn(playableMetadata.id),
        parentContainerId = playableMetadata.parentContainerId?.containerId?.let {
            // This is the inverse of the wrapping in toPlayableModel. With no parent container, or
            // no containerId inside it, the legacy parentContainerId is null.
            containerIdAdapter.toLegacyContainerId(it)
        },
        id = playableIdAdapter.toLegacyPlayableId(playableMetadata.id),
        primaryTitle = playableMetadata.primaryTitle,
        secondaryTitle = playableMetadata.secondaryTitle,
        tertiaryTitle = playableMetadata.tertiaryTitle,
        entityTitle = playableMetadata.entityTitle,
        duration = playableMetadata.duration?.let { durationAdapter.toLegacy(it) },
        playableImageUrl = safeUrlAdapter.resolveUrl(playableMetadata.imageUrlTemplate?.value),
        stationImageUrl = playableMetadata.stationMetadata?.imageUrlTemplate?.value?.let { safeUrlAdapter.resolveUrl(it) },
        stationId = playableMetadata.stationMetadata?.let { stationMetadataAdapter.toStationId(it) },
        stationTitle = playableMetadata.stationMetadata?.title,
        playableType = playableIdAdapter.toPlayableMetadataType(playableId = playableMetadata.id),
        synopses = synopsesAdapter.createSynopses(
            shortSynopsis = playableMetadata.shortSynopsis,
            mediumSynopsis = playableMetadata.mediumSynopsis,
            longSynopsis = playableMetadata.longSynopsis
        ),
        availability = availabilityAdapter.toLegacy(playableMetadata.availability),
        releaseDate = playableMetadata.releaseDate?.let { releaseDateAdapter.toLegacy(it) },
        guidance = guidanceAdapter.toLegacy(playableMetadata.guidanceWarning),
        isFavourited = playableMetadata.isBookmarked,
        isFollowed = playableMetadata.isSubscribed,
        downloadability = playableMetadata.downloadVariants?.let { downloadabilityAdapter.toLegacy(it) },
        recommendation = playableMetadata.recommendation?.let { recommendationAdapter.toLegacy(it) }
    )
}
