package app.playback.model

import app.broadcast.ProgrammeId
import java.time.Duration

/**
 * Used to request playing content with the player.
 * Includes the playable item to play along with an initial position and a total duration
 */
data class PlaybackRequest(
    val playableId: ProgrammeId,
    val initialPosition: Progress,
    val duration: Duration?,
    val isLive: Boolean
)
