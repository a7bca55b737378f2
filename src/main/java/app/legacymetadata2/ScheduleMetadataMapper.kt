/*
 * Converts a broadcast content item into the legacy schedule metadata model, handing each field to
 * an injected adapter. One call builds the whole object, and nothing is kept between calls.
 * Optional parts of the broadcast, such as the playable, the parent container and the station
 * metadata, become null rather than failing.
 */
package app.legacymetadata2

import app.broadcast.ContentItem
import app.legacymetadata.adapters.PlayableMetadataDurationMapper
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.legacymetadata.mappers.LegacySynopsesFactory
import app.legacymetadata.mappers.StationMetadataAdapter
import app.legacymetadata.mappers.UrlConverter
import com.quarator.sounds.legacymetadata.ScheduleMetadata
import com.quarator.sounds.legacymetadata.Vpid
import java.util.Date

class ScheduleMetadataMapper(
    legacyPlayableMetadataAdapter: PlayableMetadataMapper,
    legacyScheduleUrnAdapter: ScheduleUrnAdapter,
    legacyContainerIdAdapter: LegacyContainerIdMapper,
    legacyStationMetadataAdapter: StationMetadataAdapter,
    legacyDisplayableMetadataSynopsesAdapter: LegacySynopsesFactory,
    legacyPlayableMetadataDurationAdapter: PlayableMetadataDurationMapper,
    safeURLAdapter: UrlConverter
) {

    private val playableMetadataAdapter = legacyPlayableMetadataAdapter
    private val scheduleUrnAdapter = legacyScheduleUrnAdapter
    private val containerIdAdapter = legacyContainerIdAdapter
    private val stationMetadataAdapter = legacyStationMetadataAdapter
    private val synopsesAdapter = legacyDisplayableMetadataSynopsesAdapter
    private val durationAdapter = legacyPlayableMetadataDurationAdapter
    private val safeUrlAdapter = safeURLAdapter

    fun toScheduleMetadata(broadcastMetadata: ContentItem.Broadcast): ScheduleMetadata {
        // The duration is converted once and used twice: once for its label and once as the
        // converted value itself.
        val duration = durationAdapter.toLegacy(broadcastMetadata.duration)
        // Arguments are positional, so their order must match the ScheduleMetadata constructor
        // exactly. The URN comes from ScheduleUrnAdapter, which chooses episode or clip by the
        // subtype of the id.
        return ScheduleMetadata(
            scheduleUrnAdapter.toUrn(broadcastMetadata.id),
            broadcastMetadata.playable?.let { playableMetadataAdapter.toLegacyMetadata(it) },
            Date.from(broadcastMetadata.start),
            Date.from(broadcastMetadata.end),
            Vpid(broadcastMetadata.id.broadcastId.value),
            broadcastMetadata.primaryTitle,
            broadcastMetadata.secondaryTitle,
            broadcastMetadata.tertiaryTitle,
            safeUrlAdapter.resolveUrl(broadcastMetadata.imageUrlTemplate?.value),
            duration.label,
            duration,
            broadcastMetadata.parentContainerId?.containerId?.let {
                // Only reached when the parent container id and its inner containerId are both
                // non-null.
                containerIdAdapter.toLegacyContainerId(it)
            },
            broadcastMetadata.stationMetadata?.imageUrlTemplate?.value?.let {
                // The station image URL is resolved only when a template value is present, whereas
                // the broadcast image above hands a possibly null value straight to resolveUrl.
                safeUrlAdapter.resolveUrl(
                    it
                )
            },
            broadcastMetadata.stationMetadata?.let { stationMetadataAdapter.toStationId(it) },
            broadcastMetadata.stationMetadata?.title,
            broadcastMetadata.serviceId.value,
            synopsesAdapter.createSynopses(
                broadcastMetadata.shortSynopsis,
                broadcastMetadata.mediumSynopsis,
                broadcastMetadata.longSynopsis
            )
        )
    }
}
