package com.quarator.sounds.playback.playqueue

import app.notifications.storage.JsonPreference

/**
 * Keeps the play queue across app starts.
 */
class PlayQueuePersistenceService(private val playQueuePreference: JsonPreference<PlayQueue>) {

    /**
     * Null when nothing was saved or the saved queue cannot be read.
     */
    fun load(): PlayQueue? = playQueuePreference.get()

    fun save(playQueue: PlayQueue) = playQueuePreference.set(playQueue)

    fun clear() = playQueuePreference.clear()
}
