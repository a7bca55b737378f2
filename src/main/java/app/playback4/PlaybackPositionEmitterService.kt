package app.playback4

import app.broadcast.MediaIdentifier2
import app.playback3.PlaybackType
import app.playback3.Position

/**
 * The read side of playback positions. PlaybackPositionService implements it together with the
 * receiver side.
 */
interface PlaybackPositionEmitterService {
    fun addListener(listener: (Position) -> Unit)

    fun removeListener(listener: (Position) -> Unit)

    fun getDurationMinutes(playableId: MediaIdentifier2): Int?

    fun getPosition(playableId: MediaIdentifier2, positionType: PlaybackType): Position?
}
