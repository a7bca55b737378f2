package playback.position4

import app.container2.EpisodeIdentifier
import app.playback3.Position
import kotlinx.coroutines.flow.Flow

/**
 * Abstraction for retrieving playback position and observing changes.
 */
interface PositionSource {
    /**
     * Observable stream of position changes.
     * Emits null initially, then a PositionChange for each position update.
     */
    fun observePositions(): Flow<PositionChange?>

    /**
     * Retrieves current playback position for a playable.
     */
    fun requestPosition(id: EpisodeIdentifier): Position?
}
