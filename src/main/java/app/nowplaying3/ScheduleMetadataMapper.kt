/*
 * Converts a BroadcastSummaryDefinition into ScheduleMetadata. The optional playable goes through
 * PlayableDefinitionMapper. The image URL falls back to the safe-failure URL from the current
 * remote config. Network-derived station fields are null when network is absent. The config is
 * read on every call, so a config change applies to the next mapping.
 */
package app.nowplaying3

import app.common2.ArtworkUrls
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration
import com.quarator.sounds.legacymetadata.ScheduleMetadata
import com.quarator.sounds.legacymetadata.StationId
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.displayable.BroadcastSummaryDefinition
import com.quarator.sounds.config.remote.RemoteConfigService

class ScheduleMetadataMapper(
        private val playableDefinitionAdapter: PlayableDefinitionMapper,
        private val remoteConfigService: RemoteConfigService
) {

    /**
     * durationLabel is read from the raw playable, not the mapped one. Synopses always become an
     * object, even when the source has none.
     */
    fun toScheduleMetadata(broadcastSummaryDefinition: BroadcastSummaryDefinition): ScheduleMetadata {

        // The playable is optional. Without one, playableMetadata and durationLabel are both null.
        val playableDefinition = broadcastSummaryDefinition.playable
                ?.let(playableDefinitionAdapter::map)

        // vpid is wrapped unconditionally. duration is converted with toInt and given a null
        // second argument.
        return ScheduleMetadata(
                urn = broadcastSummaryDefinition.urn,
                playableMetadata = playableDefinition,
                startTime = broadcastSummaryDefinition.start,
                endTime = broadcastSummaryDefinition.end,
                vpid = Vpid(broadcastSummaryDefinition.vpid),
                primaryTitle = broadcastSummaryDefinition.titles.primary,
                secondaryTitle = broadcastSummaryDefinition.titles.secondary,
                tertiaryTitle = broadcastSummaryDefinition.titles.tertiary,
                playableImageUrl = ArtworkUrls.urlOrSafeFailure(broadcastSummaryDefinition.imageUrl, remoteConfigService.currentConfig.networking.safeFailureUrl),
                durationLabel = broadcastSummaryDefinition.playable?.duration?.label,
                duration = PlayableMetadataDuration(broadcastSummaryDefinition.duration.toInt(), null),
                container = broadcastSummaryDefinition.container?.let { ContainerId(it.id, it.urn) },
                stationImageUrl = broadcastSummaryDefinition.network?.logoUrl?.let { ArtworkUrls.urlFromString(it) },
                stationId = broadcastSummaryDefinition.network?.id?.let { StationId(it) },
                stationTitle = broadcastSummaryDefinition.network?.shortTitle,
                serviceId = broadcastSummaryDefinition.serviceId,
                synopses = DisplayableMetadataSynopses(
                        short = broadcastSummaryDefinition.synopses?.short,
                        medium = broadcastSummaryDefinition.synopses?.medium,
                        long = broadcastSummaryDefinition.synopses?.long
                )
        )
    }
}
