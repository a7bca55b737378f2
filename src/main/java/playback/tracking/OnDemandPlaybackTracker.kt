/*
 * Turns player state changes and position updates into playback reports for a PlaybackDataSender.
 * State changes go through actionFor, which weighs the new state against the last reported one.
 * Each onMetadataLoaded call launches a coroutine that may send a Heartbeat. Both paths share
 * playerState and lastPosition, which change only when a report is sent.
 */
package playback.tracking

import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.common2.toInt
import app.playback12.PlaybackData
import app.playback12.PlaybackDataPosition
import app.playback12.PlayerState
import app.playback12.PlayerState.OTHER
import app.playback12.PlayerState.PAUSED
import app.playback12.PlayerState.PLAYING
import app.playback12.PlayerState.STOPPED
import app.playback12.StatsAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listeners.IdResolver
import listeners.SuspendingCounter

class OnDemandPlaybackTracker(
    private val coroutineScope: CoroutineScope,
    private val heartbeatIntervalProvider: SuspendingCounter,
    private val playbackDataPositionPositionProvider: IdResolver,
    private val playbackDataSender: PlaybackDataSender
) : PlaybackEventListener {
    /**
     * State of the last reported transition, read by actionFor before it is overwritten; it stays
     * as it was when a state change yields no action.
     */
    private var playerState: PlayerState? = null
    /**
     * Position of the most recent report of any kind, heartbeats included, used as the heartbeat
     * baseline; null until the first report, then treated as 0 seconds.
     */
    private var lastPosition: PlaybackDataPosition? = null

    private fun actionFor(state: PlayerState, playbackDataPosition: PlaybackDataPosition): StatsAction? = when (state) {
        PLAYING -> StatsAction.Started
        // Stop or pause is reported only after a reported PLAYING and at a non-zero position, so
        // pausing before playback has started sends nothing.
        STOPPED, PAUSED -> when {
            playbackDataPosition.position.seconds.toInt() == 0 -> null
            playerState != PLAYING -> null
            else -> when {
                // Int divided by Float gives a fractional ratio: at 98 of 100 seconds, 0.98 > 0.97
                // gives Ended, while 90 of 100 gives Paused.
                playbackDataPosition.position.seconds.toInt() / playbackDataPosition.duration.seconds.toInt().toFloat() > 0.97f -> StatsAction.Ended
                else -> StatsAction.Paused
            }
        }
        OTHER -> null
    }

    private fun sendPlaybackData(
        playDataAction: StatsAction,
        playableMetadata: ContentItem.Playable,
        playbackDataPosition: PlaybackDataPosition
    ) {
        playbackDataSender.sendData(
            PlaybackData(
                playDataAction.statsAction,
                playbackDataPosition.position,
                playableMetadata.id.contentTypeName(),
                "ondemand",
                playableMetadata.id.pid,
                playableMetadata.id.vpid,
                null,
            )
        )
        lastPosition = playbackDataPosition
    }

    override fun onMetadataLoaded(currentMetadata: ContentItem.Playable) {
        coroutineScope.launch {
            // An interval of 0 turns heartbeats off, and nothing is sent when no position is found
            // for the item's id.
            heartbeatIntervalProvider.count()
                .takeIf { it != 0 }
                ?.also { interval ->
                    playbackDataPositionPositionProvider.find(id = currentMetadata.id)
                        ?.also { data ->
                            // Heartbeat once playback has moved on by more than the interval since the last report.
                            val currentPositionSeconds = data.position.seconds.toInt()
                            val lastUpdatedPositionSeconds = lastPosition?.position?.let { it.seconds.toInt() } ?: 0
                            // With interval 30 and the last report at 10 s, a position of 41 s
                            // sends a heartbeat, while 40 s does not.
                            if (currentPositionSeconds - lastUpdatedPositionSeconds > interval) {
                                sendPlaybackData(StatsAction.Heartbeat, currentMetadata, data)
                            }
                        }
                }
        }
    }

    override fun onPlaybackStateChanged(currentMetadata: ContentItem.Playable, playbackState: PlayerState) {
        // Only actual state changes are reported.
        if (playerState == playbackState) {
            return
        }

        playbackDataPositionPositionProvider.find(id = currentMetadata.id)
            ?.also { playbackDataPosition ->
                actionFor(playbackState, playbackDataPosition)
                    ?.also { action ->
                        sendPlaybackData(action, currentMetadata, playbackDataPosition)
                        // Set only after sending, so actionFor above compared against the previous
                        // state.
                        playerState = playbackState
                    }
            }
    }

    /**
     * The when has no else branch, so it lists every ProgrammeId subtype.
     */
    fun ProgrammeId.contentTypeName(): String = when (this) {
        is ProgrammeId.Live -> "live"
        is ProgrammeId.OnDemand.Clip -> "clip"
        is ProgrammeId.OnDemand.Episode -> "episode"
    }
}
