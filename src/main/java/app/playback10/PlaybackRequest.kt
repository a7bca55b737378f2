/*
 * Requests playback of a programme at a starting position; duration may be null.
 */
package app.playback10

import app.broadcast.ProgrammeId
import java.time.Duration

data class PlaybackRequest(
    val playableId: ProgrammeId,
    val initialPosition: PlaybackPosition,
    val duration: Duration?,
    val isLive: Boolean
)
