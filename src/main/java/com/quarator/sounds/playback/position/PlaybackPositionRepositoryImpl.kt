package com.quarator.sounds.playback.position

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlaybackPositionRepositoryImpl(private val database: PlaybackPositionDatabase) : PlaybackPositionRepository {

    /**
     * Lookups run synchronously on the calling thread, unlike the writes below.
     */
    override fun getEntriesSince(since: Long): List<PlaybackPositionEntry> {
        return database.playbackPositionDao().selectSince(since)
    }

    override fun deleteOldPositions(maxNumber: Int) {
        // Fire-and-forget on the IO dispatcher: returns before the delete runs, and failures never
        // reach the caller.
        GlobalScope.launch(Dispatchers.IO) {
            database.playbackPositionDao().deleteAllButNewest(maxNumber)
        }
    }

    override fun savePosition(playbackPositionDatabaseEntry: PlaybackPositionEntry) {
        GlobalScope.launch(Dispatchers.IO) {
            database.playbackPositionDao().insert(playbackPositionDatabaseEntry)
        }
    }

    override fun findByPlayableId(playableId: String): PlaybackPositionEntry? {
        return database.playbackPositionDao().selectByPlayableId(playableId)
    }
}
