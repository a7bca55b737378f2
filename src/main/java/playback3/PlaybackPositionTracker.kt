/*
 * Maps a playback state to a play-head instant. Stopped or idle players use the current time,
 * while paused, playing, buffering or failed ones use the player position read as epoch time, but
 * only when the injected check accepts its whole seconds as live.
 */
package playback3

import app.broadcast3.PlayerPositionProvider
import java.time.Instant
import playback.core.PlaybackState
import scheduling.DurationUtils

class PlaybackPositionTracker(
    private val isLiveTimestamp: (Int) -> Boolean,
    private val playerPositionProvider: PlayerPositionProvider,
    private val currentTimeProvider : () -> Instant = { Instant.now() }
) : PlayHeadCalculator {

    override fun getCurrentTime(): Instant {
        return currentTimeProvider()
    }

    override fun getPlayHeadTimestamp(state: PlaybackState): Instant? {
        return when (state) {
            PlaybackState.STOPPED, PlaybackState.IDLE -> getCurrentTime()
            PlaybackState.PAUSED, PlaybackState.PLAYING, PlaybackState.BUFFERING, PlaybackState.ERROR -> {
                val position = playerPositionProvider.position
                // Seconds are clamped to Int only for the check; the returned instant keeps
                // millisecond precision.
                if (isLiveTimestamp(DurationUtils.clampToInt(position.seconds))) {
                    Instant.ofEpochMilli(position.toMillis())
                } else null
            }
        }
    }
}
