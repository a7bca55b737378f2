package playback.control

import app.broadcast.ProgrammeId
import app.playback.model.PlaybackPosition
import app.playback.model.ProgressEvent

/**
 * Represents an active or potential playback session.
 */
interface PlaybackSession {
    /**
     * Releases this session.
     */
    fun release()

    /**
     * Adds a listener for state changes within this session.
     */
    fun addStateListener(listener: (ProgressEvent) -> Unit)

    /**
     * Resolves the playback request in the manner requested.
     * If the requested type is not available, returns null.
     */
    fun resolveRequest(
        playableId: ProgrammeId,
        requestedPositionType: SeekPositionType,
    ): PlaybackPosition?

    /**
     * Represents the origination of a seek/load request, determining which position is interesting.
     */
    enum class SeekPositionType {
        // This value selects which position resolveRequest returns. It yields null when that type
        // is unavailable, so callers must handle null for either value.
        LIVE_PLAY_HEAD,
        ON_DEMAND,
    }
}
