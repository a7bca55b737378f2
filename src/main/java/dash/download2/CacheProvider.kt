/*
 * Makes sure the cache directory exists, then returns the process-wide SimpleCache from
 * SimpleCacheSingleton; only the first call in the process uses this directory and database
 * provider.
 */
package dash.download2

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import java.io.File

class CacheProvider(private val cacheDirectory: File, private val context: Context) {
    fun createCache(): Cache {
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs()
        }

        val databaseProvider = StandaloneDatabaseProvider(context)

        return SimpleCacheSingleton.getCache(cacheDirectory, databaseProvider)
    }
}
