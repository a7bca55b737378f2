/*
 * Supplies a position as a Duration built from the player's duration value, read as whole seconds.
 */
package player

import playback.control.SoundsMediaPlayer
import app.broadcast3.PlayerPositionProvider
import java.time.Duration

class PlaybackDurationProvider(
    private val soundsMediaPlayer: SoundsMediaPlayer
)
    : PlayerPositionProvider {
    override val position: Duration
        get() = Duration.ofSeconds(soundsMediaPlayer.duration.toLong())

}
