/*
 * Holds one SimpleCache per process with no eviction, so cached data stays until it is removed.
 * The first getCache call creates the cache from its arguments; every later call returns that same
 * instance and ignores the directory and database provider it is given.
 */
package dash.download2

import android.util.Log
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object SimpleCacheSingleton {

    private var cache: SimpleCache? = null

    fun getCache(cacheDirectory: File, exoDatabaseProvider: StandaloneDatabaseProvider): SimpleCache {
        return if (cache == null) {
            cache = SimpleCache(cacheDirectory, NoOpCacheEvictor(), exoDatabaseProvider)
            Log.d("SimpleCacheSingleton", "SimpleCache freshly initialised. Cache: $cache")
            cache!!
        } else {
            Log.d("SimpleCacheSingleton", "SimpleCache already initialised - no init action taken. Cache: $cache")
            cache!!
        }
    }
}
