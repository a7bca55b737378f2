package app.position3

import app.broadcast.ProgrammeId
import app.playback3.Position
import playback.position.PersistedPosition
import playback.position2.PlaybackPositionDatabaseAccessService

class PlaybackPositionStore(
    positionDatabaseAccessService: PlaybackPositionDatabaseAccessService
) : app.playback2.PlaybackPositionStore {
    private val positionDatabase = positionDatabaseAccessService

    override fun setLimit(maxNumber: Int) {
        // The limit is passed straight to deleteEntry; any trimming happens there.
        positionDatabase.deleteEntry(maxNumber)
    }

    override fun findPosition(playableId: ProgrammeId): Position? {
        // Null when nothing is stored for this id.
        return this.positionDatabase.getPosition(playableId)?.mapToPosition()
    }

    override fun savePosition(position: Position) {
        positionDatabase.savePosition(position.mapToModel())
    }

}

/**
 * The live start time is not stored, so a loaded position has none.
 */
fun PersistedPosition.mapToPosition(): Position {
    return Position(
        playableId = this.getPlayableId(),
        duration = this.getDuration(),
        position = this.getPosition(),
        startTime = null
    )
}

/**
 * Only id, duration and position are kept; the live start time is dropped.
 */
fun Position.mapToModel(): PersistedPosition {
    return PersistedPosition(
        playableId = this.playableId,
        duration = this.duration,
        position = this.position
    )
}
