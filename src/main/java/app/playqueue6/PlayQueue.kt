/*
 * Forwards every call to its data source and holds no state of its own, so queue contents and
 * position live there; adding reports failure as EpisodeDetailException.
 */
package app.playqueue6

import app.playable.Playable
import result.Result2

class PlayQueue(
    private val dataSource: PlayQueueDataSource
) {
    fun addToQueue(playable: Playable): Result2<Unit, app.download8.EpisodeDetailException> {
        return dataSource.addToQueue(playable)
    }
    fun isEmpty(): Boolean = dataSource.isEmpty()

    fun hasNext(): Boolean = dataSource.hasNext()

    fun hasPrevious(): Boolean = dataSource.hasPrevious()
}
