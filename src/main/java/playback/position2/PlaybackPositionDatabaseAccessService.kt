package playback.position2

import app.broadcast.MediaIdentifier2
import app.position2.PositionCache
import com.quarator.sounds.playbackpositiondatabase.model.PlaybackPositionDatabase
import conversion.longToInt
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
    fun getPosition(playableId: MediaIdentifier2): PersistedPosition? {
        // Cache first; a database hit is cached for later reads. Returns null when neither holds
        // the id.
        return positionCache.get2(playableId.pid) ?: playbackPositionDatabase.getPositionDao().getEntry(playableId.pid.value)
            ?.toPosition(playableId)?.also {
                positionCache.put(it)
            }
    }

    fun savePosition(position: PersistedPosition) {
        // Built before launching so recordedTimeMillis is the time of this call, not of the
        // coroutine run.
        val databaseEntry = PlaybackPositionDatabaseEntry(
            uuid = position.playableId.pid.value,
            positionSeconds = longToInt(position.position.getSeconds()),
            recordedTimeMillis = currentTimeProvider(),
            durationSeconds = longToInt(position.duration.getSeconds())
        )
        // Cached synchronously, so getPosition sees the new position at once, even when the insert
        // is skipped.
        positionCache.put(position)
        coroutineScope.launch {
            // Positions within the first 10 seconds are cached but not persisted
            if (position.position.getSeconds() > 10) {
                playbackPositionDatabase.getPositionDao().insert(databaseEntry)
            }
        }
    }

    fun getPositions(timestamp: Instant): List<PositionInfo> {
        // The timestamp is compared in epoch milliseconds against recordedTimeMillis.
        val savedEntries = playbackPositionDatabase.getPositionDao().getEntriesSince(since = timestamp.toEpochMilli())
        return savedEntries.map { PositionInfo(Duration.ofSeconds(it.positionSeconds.toLong()), Duration.ofSeconds(it.durationSeconds.toLong())) }
    }

    fun deleteEntry(id: Int) {
        // The cache is left unchanged, so getPosition can still return a cached position after
        // this.
        coroutineScope.launch {
            playbackPositionDatabase.getPositionDao().delete(id)
        }
    }

    private fun PlaybackPositionDatabaseEntry.toPosition(playableId: MediaIdentifier2): PersistedPosition {
        return PersistedPosition(
            playableId,
            Duration.ofSeconds(positionSeconds.toLong()),
            Duration.ofSeconds(durationSeconds.toLong())
        )
    }
}
