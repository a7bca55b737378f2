/*
 * Saves playback positions, finds one by programme id or returns null, and accepts a numeric limit
 * through setLimit.
 */
package app.playback2

import app.broadcast.ProgrammeId
import app.playback3.Position

interface PlaybackPositionStore {
    fun savePosition(position: Position)
    fun findPosition(playableId: ProgrammeId): Position?
    fun setLimit(maxNumber: Int)
}
