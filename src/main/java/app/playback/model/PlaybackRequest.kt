package app.playback.model

import app.broadcast.MediaIdentifier2
import java.time.Duration

/**
 * Used to request playing content with the player.
 * Includes the playable item to play along with an initial position and a total duration
 */
data class PlaybackRequest(
    val playableId: MediaIdentifier2,
    val initialPosition: Progress,
    val duration: Duration?,
    val isLive: Boolean
)
