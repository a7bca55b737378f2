/*
 * Reads and writes playback positions through a PositionCache in front of the playback position
 * database. Reads try the cache first and fill it from the database on a miss. Saves update the
 * cache at once and persist on the supplied coroutine scope, so a read right after a save sees the
 * new value before the upsert has run. Bulk reads and trimming go straight to the database.
 */
package playback.position2

import app.broadcast.ProgrammeId
import app.position2.PositionCache
import com.quarator.sounds.playbackpositiondatabase.model.PlaybackPositionDatabase
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import playback.position.PersistedPosition
import playback.position.PlaybackPositionDatabaseEntry
import playback.position.PositionInfo

class PlaybackPositionDatabaseAccessService(
    private val playbackPositionDatabase: PlaybackPositionDatabase,
    private val positionCache: PositionCache,
    private val coroutineScope: CoroutineScope,
    private val currentTimeProvider: () -> Long
) {
    fun getPosition(playableId: ProgrammeId): PersistedPosition? {
        // A cache hit skips the database; if the database has no entry, the result is null and
        // nothing is cached.
        return positionCache[playableId.pid] ?: playbackPositionDatabase.getPositionDao().getEntry(playableId.pid.value)
            ?.toPosition(playableId)?.also {
                positionCache.put(it)
            }
    }

    fun savePosition(position: PersistedPosition) {
        // Built before launching so timeUpdated is the time of this call, not of the
        // coroutine run.
        val databaseEntry = PlaybackPositionDatabaseEntry(
            pid = position.getPlayableId().pid.value,
            positionSeconds = position.getPosition().seconds.toInt(),
            timeUpdated = currentTimeProvider(),
            durationSeconds = position.getDuration().seconds.toInt()
        )
        // The cache is updated synchronously and unconditionally, so short positions are still
        // readable from it while they stay cached.
        positionCache.put(position)
        coroutineScope.launch {
            // Positions within the first 10 seconds are cached but not persisted
            if (position.getPosition().seconds > 10) {
                // Example: a position of exactly 10 seconds is skipped, while one of 11 seconds is
                // stored.
                playbackPositionDatabase.getPositionDao().upsert(databaseEntry)
            }
        }
    }

    fun getPositions(timestamp: Instant): List<PositionInfo> {
        // The timestamp is compared in epoch milliseconds against timeUpdated.
        val savedEntries = playbackPositionDatabase.getPositionDao().getEntriesUpdatedSince(timeMillis = timestamp.toEpochMilli())
        // Values come back as whole seconds, because savePosition stored them with toInt and
        // dropped any sub-second part.
        return savedEntries.map { PositionInfo(Duration.ofSeconds(it.getPositionSeconds().toLong()), Duration.ofSeconds(it.getDurationSeconds().toLong())) }
    }

    fun deleteEntry(id: Int) {
        coroutineScope.launch {
            // Runs asynchronously, so this method returns before the trim has finished.
            playbackPositionDatabase.getPositionDao().trimToSize(id)
        }
    }

    /**
     * Rebuilds a position from stored seconds, using the caller's id rather than the stored pid.
     */
    private fun PlaybackPositionDatabaseEntry.toPosition(playableId: ProgrammeId): PersistedPosition {
        return PersistedPosition(
            playableId,
            Duration.ofSeconds(getPositionSeconds().toLong()),
            Duration.ofSeconds(getDurationSeconds().toLong())
        )
    }
}
