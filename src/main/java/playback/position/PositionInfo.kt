/*
 * Playback position and total duration with no programme id attached. Two instances are equal when
 * both durations match.
 */
package playback.position

import java.time.Duration

class PositionInfo(private val position: Duration, private val duration: Duration) {

    fun getDuration(): Duration {
        return duration
    }

    fun getPosition(): Duration {
        return position
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PositionInfo) return false

        if (position != other.position) return false
        return duration == other.duration
    }

    /**
     * Uses the same 31-based hash combination as the other position types, here over two fields.
     */
    override fun hashCode(): Int = 31 * position.hashCode() + duration.hashCode()

    override fun toString(): String = "AnonymousPosition(position=$position, duration=$duration)"
}
