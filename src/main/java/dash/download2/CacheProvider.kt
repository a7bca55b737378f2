package dash.download2

import Q9.a_2
import W8.c_2
import android.content.Context
import java.io.File

class CacheProvider(private val cacheDirectory: File, private val context: Context) {
    fun createCache(): a_2 {
        // Creates any missing parent folders before the cache is opened.
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs()
        }

        // This provider is used only if the singleton has no cache yet.
        val databaseProvider = c_2(context)

        val simpleCache = SimpleCacheSingleton.getCache(cacheDirectory, databaseProvider)
        return simpleCache
    }
}
