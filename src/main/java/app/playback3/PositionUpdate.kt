/*
 * Whole-second progress, duration and optional start time for a programme.
 */
package app.playback3

import app.broadcast.ProgrammeId

data class PositionUpdate(
    val playableId: ProgrammeId,
    val progressSeconds: Int,
    val durationSeconds: Int,
    val startTimeSeconds: Int?
)
