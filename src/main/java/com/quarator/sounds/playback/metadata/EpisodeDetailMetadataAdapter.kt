package com.quarator.sounds.playback.metadata

import com.quarator.sounds.legacymetadata.ContainerId as LegacyContainerId
import com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses as LegacySynopses
import com.quarator.sounds.legacymetadata.PlayableId as LegacyPlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata as LegacyPlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataAvailability as LegacyAvailability
import com.quarator.sounds.legacymetadata.PlayableMetadataDownloadability as LegacyDownloadability
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration as LegacyDuration
import com.quarator.sounds.legacymetadata.PlayableMetadataGuidance as LegacyGuidance
import com.quarator.sounds.legacymetadata.PlayableMetadataReleaseDate as LegacyReleaseDate
import com.quarator.sounds.legacymetadata.PlayableMetadataType as LegacyPlayableType
import com.quarator.sounds.legacymetadata.QualityVariant as LegacyQualityVariant
import com.quarator.sounds.legacymetadata.StationId as LegacyStationId
import com.quarator.sounds.legacymetadata.Vpid as LegacyVpid
import com.quarator.sounds.metadata.model.ContainerId as ScheduleContainerId
import com.quarator.sounds.metadata.model.DisplayableMetadataSynopses as ScheduleSynopses
import com.quarator.sounds.metadata.model.PlayableMetadataDuration as ScheduleDuration
import com.quarator.sounds.metadata.model.StationId as ScheduleStationId
import com.quarator.sounds.playback.ContainerId

/**
 * Builds the episode detail from an on-demand playable or a schedule entry. Only a schedule entry
 * carries start and end times; a playable's detail has none. The detail holds the legacy metadata
 * types, so the playable's and the schedule's values are carried over field by field.
 */
class EpisodeDetailMetadataAdapter {

    fun fromPlayable(playableMetadata: PlayableMetadata) = EpisodeDetailMetadata(
            playableMetadata = toLegacyPlayable(playableMetadata),
            urn = playableMetadata.urn,
            parentContainerId = playableMetadata.parentContainerId?.let { toLegacy(it) },
            primaryTitle = playableMetadata.primaryTitle,
            secondaryTitle = playableMetadata.secondaryTitle,
            tertiaryTitle = playableMetadata.tertiaryTitle,
            duration = playableMetadata.duration?.let { LegacyDuration(it.inSeconds, it.label) },
            playableImageUrl = playableMetadata.playableImageUrl,
            stationImageUrl = playableMetadata.stationImageUrl,
            stationId = playableMetadata.stationId?.let { LegacyStationId(it.id) },
            stationTitle = playableMetadata.stationTitle,
            synopses = playableMetadata.synopses.let { LegacySynopses(it.short, it.medium, it.long) },
            startTime = null,
            endTime = null
    )

    fun fromSchedule(scheduleMetadata: ScheduleMetadata) = EpisodeDetailMetadata(
            playableMetadata = scheduleMetadata.playableMetadata?.let { toLegacyPlayable(it) },
            urn = scheduleMetadata.urn,
            parentContainerId = scheduleMetadata.container?.let { toLegacy(it) },
            primaryTitle = scheduleMetadata.primaryTitle,
            secondaryTitle = scheduleMetadata.secondaryTitle,
            tertiaryTitle = scheduleMetadata.tertiaryTitle,
            duration = scheduleMetadata.duration.let { toLegacy(it) },
            playableImageUrl = scheduleMetadata.playableImageUrl,
            stationImageUrl = scheduleMetadata.stationImageUrl,
            stationId = scheduleMetadata.stationId?.let { toLegacy(it) },
            stationTitle = scheduleMetadata.stationTitle,
            synopses = scheduleMetadata.synopses.let { toLegacy(it) },
            startTime = scheduleMetadata.startTime,
            endTime = scheduleMetadata.endTime
    )

    private fun toLegacy(containerId: ContainerId) = LegacyContainerId(containerId.containerId, containerId.containerUrn)

    private fun toLegacy(containerId: ScheduleContainerId) = LegacyContainerId(containerId.containerId, containerId.containerUrn)

    private fun toLegacy(duration: ScheduleDuration) = LegacyDuration(duration.inSeconds, duration.label)

    private fun toLegacy(stationId: ScheduleStationId) = LegacyStationId(stationId.id)

    private fun toLegacy(synopses: ScheduleSynopses) = LegacySynopses(synopses.short, synopses.medium, synopses.long)

    private fun toLegacy(variant: QualityVariant) = LegacyQualityVariant(variant.bitrate ?: 0, variant.fileUrl, variant.fileSizeLabel)

    fun toLegacyPlayable(metadata: PlayableMetadata) = LegacyPlayableMetadata(
            urn = metadata.urn,
            id = LegacyPlayableId(LegacyVpid(metadata.id.vpid.stringValue), metadata.id.pidString),
            parentContainerId = metadata.parentContainerId?.let { toLegacy(it) },
            primaryTitle = metadata.primaryTitle,
            secondaryTitle = metadata.secondaryTitle,
            tertiaryTitle = metadata.tertiaryTitle,
            entityTitle = null,
            duration = metadata.duration?.let { LegacyDuration(it.inSeconds, it.label) },
            playableImageUrl = metadata.playableImageUrl,
            stationImageUrl = metadata.stationImageUrl,
            stationId = metadata.stationId?.let { LegacyStationId(it.id) },
            stationTitle = metadata.stationTitle,
            playableType = LegacyPlayableType.valueOf(metadata.playableType.name),
            synopses = metadata.synopses.let { LegacySynopses(it.short, it.medium, it.long) },
            availability = metadata.availability.let { LegacyAvailability(it.from, it.to, it.label) },
            releaseDate = metadata.releaseDate?.let { LegacyReleaseDate(it.date, it.label) },
            guidance = metadata.guidance?.let { LegacyGuidance(it.shortWarning, it.longWarning) },
            isFavourited = metadata.isFavourited,
            isFollowed = metadata.isFollowed,
            downloadability = metadata.downloadability?.let {
                LegacyDownloadability(toLegacy(it.lowQualityVariant), toLegacy(it.mediumQualityVariant),
                        toLegacy(it.highQualityVariant), it.isDrm)
            }
    )
}
