/*
 * Immutable value pairing a programme id with a playback position and total duration. It compares
 * field by field, so two instances with the same id, position and duration are equal and hash
 * alike.
 */
package playback.position

import app.broadcast.ProgrammeId
import java.time.Duration

class PersistedPosition(private val playableId: ProgrammeId, private val position: Duration, private val duration: Duration) {

    fun getDuration(): Duration {
        return duration
    }

    fun getPlayableId(): ProgrammeId {
        return playableId
    }

    fun getPosition(): Duration {
        return position
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PersistedPosition) return false

        if (playableId != other.playableId) return false
        if (position != other.position) return false
        return duration == other.duration
    }

    /**
     * Combines the three field hashes with multiplier 31, in the same order that equals checks the
     * fields.
     */
    override fun hashCode(): Int = 31 * (31 * playableId.hashCode() + position.hashCode()) + duration.hashCode()

    override fun toString(): String = "PersistedPosition(playableId=$playableId, position=$position, duration=$duration)"
}
