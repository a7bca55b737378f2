/*
 * Backs the play queue: accepts added playables and reports emptiness and whether next or previous
 * items exist.
 */
package app.playqueue6

import app.playable.Playable
import result.Result2

interface PlayQueueDataSource {
    fun hasNext(): Boolean

    fun addToQueue(playable: Playable): Result2<Unit, app.download8.EpisodeDetailException>

    fun hasPrevious(): Boolean

    fun isEmpty(): Boolean
}
