/*
 * toLegacy and fromLegacy are overloads chosen by argument type, so toLegacy(metadata.id) inside
 * the playable mapping resolves to the PlayableId version. Playables, their ids and their quality
 * variants convert in both directions. Container ids and schedule metadata convert only to the
 * legacy side, and fromLegacy rebuilds the container id inline. Playable types cross by constant
 * name through valueOf, so both enums must share every name or the conversion throws
 * IllegalArgumentException. The adapter holds no state.
 */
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
import com.quarator.sounds.legacymetadata.ScheduleMetadata as LegacyScheduleMetadata
import com.quarator.sounds.legacymetadata.StationId as LegacyStationId
import com.quarator.sounds.legacymetadata.Vpid as LegacyVpid
import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.Vpid

/**
 * Carries a playable between this package's metadata and the legacy metadata the running
 * playback layer stores, field by field. Only the legacy side holds an entity title and a
 * recommendation, and only this side a competition flag on the guidance, so those do not survive
 * the way across: the entity title and recommendation are dropped, and the competition flag comes
 * back false.
 */
object LegacyPlayableMetadataAdapter {

    /**
     * The Vpid is rebuilt from its string value and the pid string is passed as is. fromLegacy
     * below reverses this exactly, so ids survive a round trip.
     */
    fun toLegacy(id: PlayableId) = LegacyPlayableId(LegacyVpid(id.vpid.stringValue), id.pidString)

    fun fromLegacy(id: LegacyPlayableId) = PlayableId(Vpid(id.vpid.stringValue), id.pidString)

    fun toLegacy(containerId: ContainerId) = LegacyContainerId(containerId.containerId, containerId.containerUrn)

    /**
     * Nested optional parts become null when they are absent, while availability and synopses are
     * always converted. entityTitle is set to null because this side has nothing to fill it with.
     */
    fun toLegacy(metadata: PlayableMetadata) = LegacyPlayableMetadata(
            urn = metadata.urn,
            id = toLegacy(metadata.id),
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
                // Each quality variant goes through the private converter at the end, which stores
                // a missing bitrate as 0.
                LegacyDownloadability(toLegacy(it.lowQualityVariant), toLegacy(it.mediumQualityVariant),
                        toLegacy(it.highQualityVariant), it.isDrm)
            }
    )

    /**
     * This mirrors toLegacy field for field. The guidance is rebuilt with false as its first
     * argument, because the legacy guidance carries only the two warnings.
     */
    fun fromLegacy(metadata: LegacyPlayableMetadata) = PlayableMetadata(
            urn = metadata.urn,
            id = fromLegacy(metadata.id),
            parentContainerId = metadata.parentContainerId?.let { ContainerId(it.containerId, it.containerUrn) },
            primaryTitle = metadata.primaryTitle,
            secondaryTitle = metadata.secondaryTitle,
            tertiaryTitle = metadata.tertiaryTitle,
            duration = metadata.duration?.let { PlayableMetadataDuration(it.inSeconds, it.label) },
            playableImageUrl = metadata.playableImageUrl,
            stationImageUrl = metadata.stationImageUrl,
            stationId = metadata.stationId?.let { StationId(it.id) },
            stationTitle = metadata.stationTitle,
            playableType = PlayableMetadataType.valueOf(metadata.playableType.name),
            synopses = metadata.synopses.let { DisplayableMetadataSynopses(it.short, it.medium, it.long) },
            availability = metadata.availability.let { PlayableMetadataAvailability(it.from, it.to, it.label) },
            releaseDate = metadata.releaseDate?.let { PlayableMetadataReleaseDate(it.date, it.label) },
            guidance = metadata.guidance?.let { PlayableMetadataGuidance(false, it.shortWarning, it.longWarning) },
            isFavourited = metadata.isFavourited,
            isFollowed = metadata.isFollowed,
            downloadability = metadata.downloadability?.let {
                // A legacy bitrate of 0 is read back as null.
                PlayableMetadataDownloadability(fromLegacy(it.lowQualityVariant), fromLegacy(it.mediumQualityVariant),
                        fromLegacy(it.highQualityVariant), it.isDrm)
            }
    )

    /**
     * This package's schedule metadata carries no service id; the station's id, the service a
     * schedule belongs to, stands in for it (empty when the item names no station).
     */
    fun toLegacy(metadata: ScheduleMetadata) = LegacyScheduleMetadata(
            urn = metadata.urn,
            playableMetadata = metadata.playableMetadata?.let { toLegacy(it) },
            startTime = metadata.startTime,
            endTime = metadata.endTime,
            vpid = LegacyVpid(metadata.vpid.stringValue),
            primaryTitle = metadata.primaryTitle,
            secondaryTitle = metadata.secondaryTitle,
            tertiaryTitle = metadata.tertiaryTitle,
            playableImageUrl = metadata.playableImageUrl,
            durationLabel = metadata.durationLabel,
            duration = LegacyDuration(metadata.duration.inSeconds, metadata.duration.label),
            container = metadata.container?.let { LegacyContainerId(it.containerId, it.containerUrn) },
            stationImageUrl = metadata.stationImageUrl,
            stationId = metadata.stationId?.let { LegacyStationId(it.id) },
            stationTitle = metadata.stationTitle,
            serviceId = metadata.stationId?.id ?: "",
            synopses = metadata.synopses.let { LegacySynopses(it.short, it.medium, it.long) }
    )

    /**
     * The legacy bitrate cannot be null, so null is written as 0. Traced through both converters,
     * null becomes 0 and then null again, and a bitrate of 0 also ends as null, so 0 and unknown
     * are the same value across this mapping.
     */
    private fun toLegacy(variant: QualityVariant) = LegacyQualityVariant(variant.bitrate ?: 0, variant.fileUrl, variant.fileSizeLabel)

    /**
     * takeIf keeps any non-zero bitrate, so 128 stays 128, and gives null only for 0.
     */
    private fun fromLegacy(variant: LegacyQualityVariant) = QualityVariant(variant.bitrate.takeIf { it != 0 }, variant.fileUrl, variant.fileSizeLabel)
}
