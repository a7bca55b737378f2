package app.position3

import app.broadcast.MediaIdentifier2
import app.playback3.Position
import playback.position.PersistedPosition
import playback.position2.PlaybackPositionDatabaseAccessService
import java.time.Duration

class PlaybackPositionStore(
    positionDatabaseAccessService: PlaybackPositionDatabaseAccessService
) : app.playback2.PlaybackPositionStore {
    private val positionDatabase = positionDatabaseAccessService

    override fun setLimit(maxNumber: Int) {
        // The limit is passed straight to deleteEntry; any trimming happens there.
        positionDatabase.deleteEntry(maxNumber)
    }

    override fun findPosition(playableId: MediaIdentifier2): Position? {
        // Null when nothing is stored for this id.
        return this.positionDatabase.getPosition(playableId)?.mapToPosition()
    }

    override fun savePosition(position: Position) {
        positionDatabase.savePosition(position.mapToModel())
    }

}

/**
 * Remaining is not stored, so a loaded position always reports zero: 10 min duration, 4 min
 * elapsed gives remaining 0, not 6.
 */
fun PersistedPosition.mapToPosition(): Position {
    return Position(
        playableId = this.playableId,
        duration = this.duration,
        elapsedTime = this.position,
        remaining = Duration.ZERO
    )
}

/**
 * Only id, duration and elapsed time are kept; remaining is dropped.
 */
fun Position.mapToModel(): PersistedPosition {
    return PersistedPosition(
        playableId = this.playableId,
        duration = this.duration,
        position = this.elapsedTime
    )
}
