package com.quarator.sounds.playback.position

/**
 * A position in whole seconds. isCompleted is set once playback has reached the last seconds;
 * liveSeconds is only known for live items.
 */
data class PlaybackPosition(
    val pid: String,
    val position: Int,
    val isCompleted: Boolean,
    val timestamp: Long,
    val duration: Int,
    val liveSeconds: Int? = null
)
