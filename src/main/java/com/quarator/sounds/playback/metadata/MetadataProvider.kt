/*
 * The MetadataSource is used only for the nested playable, and the RemoteConfigService only for
 * the safe failure image URL. The config is read on every call rather than kept, and nothing else
 * is stored between calls.
 */
package com.quarator.sounds.playback.metadata

import app.common2.ArtworkUrls
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.metadata.model.ContainerId
import com.quarator.sounds.metadata.model.DisplayableMetadataSynopses
import com.quarator.sounds.metadata.model.PlayableMetadataDuration
import com.quarator.sounds.metadata.model.StationId
import com.quarator.sounds.metadata.model.Vpid
import com.quarator.sounds.rms.displayable.BroadcastSummaryDefinition

/**
 * Turns a content API broadcast summary into the ScheduleMetadata a schedule item shows; its
 * playable, when there is one, goes through the same MetadataSource as any other playable.
 */
class MetadataProvider(private val metadataSource: MetadataSource,
                       private val remoteConfigService: RemoteConfigService) {

    /**
     * The two durations come from different places. durationLabel is the nested playable's label,
     * which is null without a playable, while duration is the broadcast's own length converted
     * with toInt and given no label. For example, a broadcast lasting 3600 whose playable is
     * labelled 60 mins gives a duration of 3600 with a null label, and a durationLabel of 60 mins.
     * As in the container mapping, absent synopses give three null texts, and a missing network
     * leaves the station fields null.
     */
    fun toScheduleMetadata(broadcastSummaryDefinition: BroadcastSummaryDefinition): ScheduleMetadata {
        return ScheduleMetadata(
            urn = broadcastSummaryDefinition.urn,
            playableMetadata = broadcastSummaryDefinition.playable?.let { metadataSource.toPlayableMetadata(it) },
            startTime = broadcastSummaryDefinition.start,
            endTime = broadcastSummaryDefinition.end,
            vpid = Vpid(broadcastSummaryDefinition.vpid),
            primaryTitle = broadcastSummaryDefinition.titles.primary,
            secondaryTitle = broadcastSummaryDefinition.titles.secondary,
            tertiaryTitle = broadcastSummaryDefinition.titles.tertiary,
            playableImageUrl = ArtworkUrls.urlOrSafeFailure(broadcastSummaryDefinition.imageUrl,
                remoteConfigService.getConfig().networking.safeFailureUrl),
            durationLabel = broadcastSummaryDefinition.playable?.duration?.label,
            duration = PlayableMetadataDuration(broadcastSummaryDefinition.duration.toInt(), null),
            container = broadcastSummaryDefinition.container?.let { ContainerId(it.id, it.urn) },
            stationImageUrl = broadcastSummaryDefinition.network?.logoUrl?.let { ArtworkUrls.networkLogo(it) },
            stationId = broadcastSummaryDefinition.network?.id?.let { StationId(it) },
            stationTitle = broadcastSummaryDefinition.network?.shortTitle,
            synopses = DisplayableMetadataSynopses(
                short = broadcastSummaryDefinition.synopses?.short,
                medium = broadcastSummaryDefinition.synopses?.medium,
                long = broadcastSummaryDefinition.synopses?.long
            )
        )
    }
}
