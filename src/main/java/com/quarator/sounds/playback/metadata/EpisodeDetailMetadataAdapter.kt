/*
 * Both builders fill the same EpisodeDetailMetadata fields from different sources. fromPlayable
 * hands the playable and its container to LegacyPlayableMetadataAdapter and builds the other
 * legacy values inline. fromSchedule converts the schedule's own fields through the private
 * toLegacy overloads at the end, and uses the shared adapter only for the nested playable.
 */
package com.quarator.sounds.playback.metadata

import com.quarator.sounds.legacymetadata.ContainerId as LegacyContainerId
import com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses as LegacySynopses
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration as LegacyDuration
import com.quarator.sounds.legacymetadata.StationId as LegacyStationId
import com.quarator.sounds.metadata.model.ContainerId as ScheduleContainerId
import com.quarator.sounds.metadata.model.DisplayableMetadataSynopses as ScheduleSynopses
import com.quarator.sounds.metadata.model.PlayableMetadataDuration as ScheduleDuration
import com.quarator.sounds.metadata.model.StationId as ScheduleStationId

/**
 * Builds the episode detail from an on-demand playable or a schedule entry. Only a schedule entry
 * carries start and end times; a playable's detail has none. The detail holds the legacy metadata
 * types, so the playable's and the schedule's values are carried over to them.
 */
class EpisodeDetailMetadataAdapter {

    /**
     * The playable is required here, so the detail's playableMetadata is never null. Its optional
     * parts, such as the container, duration and station id, stay null when the playable lacks
     * them, while synopses is always converted.
     */
    fun fromPlayable(playableMetadata: PlayableMetadata) = EpisodeDetailMetadata(
            playableMetadata = LegacyPlayableMetadataAdapter.toLegacy(playableMetadata),
            urn = playableMetadata.urn,
            parentContainerId = playableMetadata.parentContainerId?.let { LegacyPlayableMetadataAdapter.toLegacy(it) },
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

    /**
     * A schedule entry may have no playable, which leaves the detail's playableMetadata null.
     * Duration and synopses are converted with let rather than ?.let, so the schedule must always
     * supply them.
     */
    fun fromSchedule(scheduleMetadata: ScheduleMetadata) = EpisodeDetailMetadata(
            playableMetadata = scheduleMetadata.playableMetadata?.let { LegacyPlayableMetadataAdapter.toLegacy(it) },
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

    /**
     * Kotlin picks among these overloads by parameter type, so each schedule model type maps to
     * its legacy twin, and every overload copies the fields one to one.
     */
    private fun toLegacy(containerId: ScheduleContainerId) = LegacyContainerId(containerId.containerId, containerId.containerUrn)

    private fun toLegacy(duration: ScheduleDuration) = LegacyDuration(duration.inSeconds, duration.label)

    private fun toLegacy(stationId: ScheduleStationId) = LegacyStationId(stationId.id)

    private fun toLegacy(synopses: ScheduleSynopses) = LegacySynopses(synopses.short, synopses.medium, synopses.long)
}
