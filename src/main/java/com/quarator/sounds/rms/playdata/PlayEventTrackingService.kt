/*
 * Turns playback, metadata and position changes into at most one play-start and one completion
 * stats event per programme pid. Listeners registered at construction call trackPlayStart when
 * playback state or metadata changes, and trackProgress when the position changes. Both methods
 * read the current metadata, resolve a pid and check the shared sets of pids already reported. A
 * completion needs two readings in a row for the same vpid, so lastSeenProgress carries the
 * previous reading from one position callback to the next.
 */
package com.quarator.sounds.rms.playdata

import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.playback.position.PositionType
import app.broadcast3.BroadcastDataService
import com.quarator.sounds.stats.PlaybackEvent
import com.quarator.sounds.stats.StatsBroadcastService

class PlayEventTrackingService(private val playbackService: PlaybackService,
                               private val metadataService: MetadataService,
                               private val statsBroadcastService: StatsBroadcastService,
                               private val playbackPositionService: PlaybackPositionService,
                               private val broadcastDataService: BroadcastDataService) {
    /**
     * Previous progress reading. It stays null until the first position callback during playback,
     * so that first reading can never count as crossing the threshold.
     */
    private var lastSeenProgress: LastSeenProgressPercentageForVpid? = null
    /**
     * Pids already reported as started or completed. The sets are never cleared, so replaying the
     * same pid later fires nothing.
     */
    private val startedPids = mutableSetOf<String>()
    private val completedPids = mutableSetOf<String>()

    init {
        playbackService.stateChangedEvents.addListener { trackPlayStart() }
        metadataService.metadataChangeEvents.addListener { trackPlayStart() }
        playbackPositionService.addListener { trackProgress() }
    }

    /**
     * Live streams use the programme currently on air from broadcast data, which may be null;
     * on-demand items use their own pid.
     */
    private fun resolvePid(metadata: PlayableMetadata) =
            if (metadata.isLive) broadcastDataService.currentMetadata?.id?.programmePid?.value else metadata.id.pidString

    /**
     * A null pid is neither recorded nor reported.
     */
    private fun fireLiveComplete(pid: String?) {
        pid?.let {
            completedPids.add(it)
            statsBroadcastService.trackPlaybackEvent(PlaybackEvent.LiveComplete)
        }
    }

    private fun fireLivePlayStart(pid: String?) {
        pid?.let {
            startedPids.add(it)
            statsBroadcastService.trackPlaybackEvent(PlaybackEvent.LivePlayStart)
        }
    }

    private fun fireOnDemandComplete(pid: String?) {
        pid?.let {
            completedPids.add(it)
            statsBroadcastService.trackPlaybackEvent(PlaybackEvent.OnDemandComplete)
        }
    }

    private fun fireOnDemandPlayStart(pid: String?) {
        pid?.let {
            startedPids.add(it)
            statsBroadcastService.trackPlaybackEvent(PlaybackEvent.OnDemandPlayStart)
        }
    }

    private fun trackPlayStart() {
        val metadata = metadataService.currentMetadata()
        if (metadata == null) return

        val pid: String? = resolvePid(metadata)

        when {
            !playbackService.isPlaying() -> return
            // A null pid is never in the set, but it then reaches a fire method that ignores it.
            startedPids.contains(pid) -> return
            metadata.isLive -> fireLivePlayStart(pid)
            else -> fireOnDemandPlayStart(pid)
        }
    }

    private fun trackProgress() {
        val metadata = metadataService.currentMetadata()
        if (metadata == null) return
        val vpid: Vpid = metadata.id.vpid
        val pid: String? = resolvePid(metadata)

        // Returning here also skips the update of lastSeenProgress, so positions seen while not
        // playing are never compared.
        if (!playbackService.isPlaying()) return
        val progressPercentage = playbackPositionService.getPositionPercent(metadata.id,
                if (metadata.isLive) PositionType.LIVE_PLAY_HEAD else PositionType.ON_DEMAND)

        // Example: a previous reading of 79 and a current one of 82 on the same vpid, with an
        // unreported pid, fires one completion; a later 79 then 85 for that pid fires nothing
        // more.
        if (hasCrossedCompletionThreshold(progressPercentage, vpid) && !completedPids.contains(pid)) {
            when {
                metadata.isLive -> fireLiveComplete(pid)
                else -> fireOnDemandComplete(pid)
            }
        }
        // The reading is stored even when the percentage is null, which makes the next threshold
        // check false.
        lastSeenProgress = LastSeenProgressPercentageForVpid(progressPercentage, vpid)
    }

    // True only when progress moves from below 80% to 80% or more for the same vpid
    private fun hasCrossedCompletionThreshold(progressPercentage: Int?, vpid: Vpid): Boolean =
            lastSeenProgress?.progressPercentage?.let { lastProgress ->
                progressPercentage?.let { currentProgress ->
                    currentProgress >= 80 && lastSeenProgress?.vpid == vpid && lastProgress < 80
                }
            } ?: false

    private data class LastSeenProgressPercentageForVpid(val progressPercentage: Int?, val vpid: Vpid)
}
