/*
 * Snapshot of playback position with total duration, an optional start time and a completion flag.
 */
package app.playback.model

import java.time.Duration

data class PlaybackPosition(
    val position: Duration,
    val duration: Duration,
    val startTime: Duration?,
    val isComplete: Boolean,
)
