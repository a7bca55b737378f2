package app.playqueue6

import app.playable.Playable

interface PlayQueueDataSource {
    fun hasNext(): Boolean

    /**
     * Failure comes back as a Result carrying EpisodeDetailException, not as a throw.
     */
    fun addToQueue(playable: Playable): result.Result2<Unit, app.download8.EpisodeDetailException>

    fun hasPrevious(): Boolean

    fun isEmpty(): Boolean
}
