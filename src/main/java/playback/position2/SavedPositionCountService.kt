/*
 * Counts positions updated since a given instant whose progress is above a percentage threshold.
 */
package playback.position2

import java.time.Instant
import playback.position.PositionInfo

class SavedPositionCountService(
    private val positionDatabaseAccessService: PlaybackPositionDatabaseAccessService
) {
    private fun isListened(playbackPosition: PositionInfo, isListenedToThresholdPercentage: Int): Boolean {
        // Integer percentage with a strict comparison: 95 s of 100 s gives 95, which does not pass
        // a threshold of 95. A zero duration counts as not listened and avoids dividing by zero.
        return (
            playbackPosition.getDuration().getSeconds() != 0.toLong() && (playbackPosition.getPosition().getSeconds() * 100) / playbackPosition.getDuration().getSeconds() > isListenedToThresholdPercentage
            )
    }

    fun countListened(timestamp: Instant, isListenedToThresholdPercentage: Int): Int {
        val posiiionList = positionDatabaseAccessService.getPositions(timestamp)
        return posiiionList.count { isListened(it, isListenedToThresholdPercentage) }
    }
}
