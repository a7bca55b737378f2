/*
 * Records a playback position, total duration, completion flag and optional start time.
 */
package app.playback12

import java.time.Duration

data class PlaybackDataPosition(
    val position: Duration,
    private val isComplete: Boolean,
    val duration: Duration,
    private val startTime: Duration?,
)
