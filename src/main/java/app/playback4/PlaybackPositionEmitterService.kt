/*
 * Read side of playback positions: registers listeners for position updates and looks up positions
 * or remaining minutes for a programme.
 */
package app.playback4

import app.broadcast.ProgrammeId
import app.playback3.PlaybackType
import app.playback3.Position

interface PlaybackPositionEmitterService {
    fun addListener(listener: (Position) -> Unit)

    fun removeListener(listener: (Position) -> Unit)

    fun getDurationMinutes(playableId: ProgrammeId): Int?

    fun getPosition(playableId: ProgrammeId, positionType: PlaybackType): Position?
}
