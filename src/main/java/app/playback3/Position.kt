/*
 * Tracks a programme's playback position against its duration.
 */
package app.playback3

import app.broadcast.ProgrammeId
import java.time.Duration

data class Position(
    val playableId: ProgrammeId,
    val position: Duration,
    val duration: Duration,
    val startTime: Duration?
) {
    companion object

    /**
     * True in the last ten seconds; 590 of 600 qualifies.
     */
    fun isNearEnd() = position.seconds >= duration.seconds - 10
}
