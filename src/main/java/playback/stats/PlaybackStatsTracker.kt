/*
 * Listens for player-ready, metadata and position events and forwards them to the stats dispatcher
 * only while the controller reports muted. Player-ready and metadata changes share one path. That
 * path takes the pid from the next broadcast for live content, or from the metadata id otherwise,
 * and reports it once per pid through onPlaybackProgress. Position events go to onPlayableStarted
 * on every update, without that check.
 */
package playback.stats

import app.broadcast3.BroadcastDataService
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playback8.PlayableWithPosition
import app.playqueue7.StatsDispatcher
import app.position.PlaybackPositionRepository
import app.renmeto.toPlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata

// Reports playback starts and position updates to the stats broadcast service
class PlaybackStatsTracker(
    private val playbackService: PlaybackController,
    private val metadataService: MetadataChangeObserver,
    private val statsBroadcastService: StatsDispatcher,
    playbackPositionService: PlaybackPositionRepository,
    private val broadcastDataService: BroadcastDataService,
    private val playbackStatsContextProvider: PlaybackStatsContextProvider
) {
    /**
     * Grows for the tracker's whole lifetime and is never cleared, so a pid that plays again later
     * is not reported a second time.
     */
    private var sentPids = mutableSetOf<String>()

    /**
     * Listeners are registered in init, so events are handled as soon as the tracker is
     * constructed.
     */
    init {
        playbackService.playerReadyEvents.addListener {
            reportPlaybackStart()
        }
        metadataService.getObservers().addListener {
            reportPlaybackStart()
        }

        playbackPositionService.addListener {
            reportPositionUpdate(it)
        }
    }

    private fun getPidForStats(metadata: PlayableMetadata): String? {
        return if (metadata.isLive) {
            // Live content uses the pid of the next broadcast, and any null link in that chain
            // yields null.
            broadcastDataService.nextMetadata?.id?.programmePid?.value
        } else {
            metadata.id.pidString
        }
    }

    private fun sendStats(pid: String?, isLive: Boolean, startPositionInSeconds: Int) {
        // Nothing is sent without a pid, e.g. live playback without broadcast data
        if (pid == null) return

        sentPids.add(pid)
        // The pid itself is not passed on; the dispatcher gets its context from the provider
        // instead.
        val context = playbackStatsContextProvider.getStatsContext()
        statsBroadcastService.onPlaybackProgress(context, isLive, startPositionInSeconds)
    }

    private fun reportPlaybackStart() {
        (metadataService.currentMetadata)?.also { metadata ->
            getPidForStats(metadata)?.also { pid ->
                // Each pid is only reported once
                if (playbackService.isMuted && pid !in sentPids) {
                    sendStats(pid, metadata.isLive, playbackService.currentPosition)
                }
            }
        }
    }

    private fun reportPositionUpdate(playableWithPosition: PlayableWithPosition) {
        (metadataService.currentMetadata)?.also { metadata ->
            if (playbackService.isMuted) {
                // Runs on every position update while muted, with no pid check.
                statsBroadcastService.onPlayableStarted(
                    metadata.id.toPlayableId(),
                    playableWithPosition.positionSeconds,
                    playableWithPosition.durationSeconds,
                    metadata.isLive
                )
            }
        }
    }
}
