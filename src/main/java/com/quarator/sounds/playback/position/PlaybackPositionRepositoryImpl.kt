/*
 * Wraps the playback position DAO. Reads run synchronously on the caller's thread. Trimming and
 * upserts are launched in GlobalScope on the IO dispatcher and return before they finish.
 */
package com.quarator.sounds.playback.position

import com.quarator.sounds.playbackpositiondatabase.model.PlaybackPositionDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import playback.position.PlaybackPositionDatabaseEntry

class PlaybackPositionRepositoryImpl(private val database: PlaybackPositionDatabase) : PlaybackPositionRepository {

    override fun getEntriesSince(since: Long): List<PlaybackPositionDatabaseEntry> {
        return database.getPositionDao().getEntriesUpdatedSince(since)
    }

    override fun deleteOldPositions(maxNumber: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            database.getPositionDao().trimToSize(maxNumber)
        }
    }

    /**
     * A findByPlayableId called straight after this may run before the upsert completes and return
     * the older entry.
     */
    override fun savePosition(playbackPositionDatabaseEntry: PlaybackPositionDatabaseEntry) {
        GlobalScope.launch(Dispatchers.IO) {
            database.getPositionDao().upsert(playbackPositionDatabaseEntry)
        }
    }

    override fun findByPlayableId(playableId: String): PlaybackPositionDatabaseEntry? {
        return database.getPositionDao().getEntry(playableId)
    }
}
