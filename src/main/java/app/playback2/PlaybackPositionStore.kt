package app.playback2

import app.broadcast.MediaIdentifier2
import app.playback3.Position

/**
 * findPosition may return null when no position is stored for that identifier.
 */
interface PlaybackPositionStore {
    fun savePosition(position: Position)
    fun findPosition(playableId: MediaIdentifier2): Position?
    fun setLimit(maxNumber: Int)
}
