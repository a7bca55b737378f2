package app.playback3

import app.broadcast.MediaIdentifier2

/**
 * Whole-second form of Position. startTimeSeconds may be null, like Position.startTime.
 */
data class PositionUpdate(
    val playableId: MediaIdentifier2,
    val progressSeconds: Int,
    val durationSeconds: Int,
    val startTimeSeconds: Int?
)
