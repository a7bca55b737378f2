/*
 * Builds the playback position stack: one database and an LRU cache of 100 entries, both wrapped
 * by a single access service that the repository and the count service share.
 */
package playback.position2

import android.content.Context
import app.position2.LruPositionCache
import androidx.room.Room
import com.quarator.sounds.playbackpositiondatabase.model.PlaybackPositionDatabase
import java.util.Date
import kotlinx.coroutines.CoroutineScope

class PlaybackPositionRepository(
    val positionDatabaseAccessService: PlaybackPositionDatabaseAccessService,
    val savedPositionCountService: SavedPositionCountService
) {
    object PlaybackPositionRepositoryFactory {
        private fun buildDatabase(context: Context): PlaybackPositionDatabase {
            // allowMainThreadQueries is needed because getPosition and getPositions query the
            // database synchronously on whatever thread calls them.
            return Room.databaseBuilder(
                context,
                PlaybackPositionDatabase::class.java,
                "playback_position_database"
            ).allowMainThreadQueries().build()
        }

        fun create(context: Context, ioCoroutineScope: CoroutineScope): PlaybackPositionRepository {
            val db = buildDatabase(context)
            // Timestamps come from the wall clock in epoch milliseconds, which matches the
            // millisecond comparison in getPositions.
            val positionDatabaseAccessService = PlaybackPositionDatabaseAccessService(
                playbackPositionDatabase = db,
                positionCache = LruPositionCache(100),
                coroutineScope = ioCoroutineScope,
                currentTimeProvider = { Date().time }
            )
            return PlaybackPositionRepository(
                positionDatabaseAccessService = positionDatabaseAccessService,
                savedPositionCountService = SavedPositionCountService(positionDatabaseAccessService)
            )
        }
    }
}
