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
) {

    /**
     * Whole minutes listened so far, rounded down.
     */
    val positionMinutes: Int
        get() = position / 60

    /**
     * A position can be resumed once something has been heard and the end has not been reached.
     */
    fun hasResumePosition(): Boolean = position > 0 && !isCompleted
}
