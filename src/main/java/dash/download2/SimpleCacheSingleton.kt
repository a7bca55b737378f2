package dash.download2

import Q9.p_2
import Q9.r
import W8.c_2
import android.util.Log
import java.io.File

/**
 * Later calls return the first instance and ignore the directory and database provider they pass.
 */
object SimpleCacheSingleton {

    private var cache: r? = null

    fun getCache(cacheDirectory: File, exoDatabaseProvider: c_2): r {
        return if (cache == null) {
            cache = r(cacheDirectory, p_2(), exoDatabaseProvider)
            Log.d("SimpleCacheSingleton", "SimpleCache freshly initialised. Cache: $cache")
            cache!!
        } else {
            Log.d("SimpleCacheSingleton", "SimpleCache already initialised - no init action taken. Cache: $cache")
            cache!!
        }
    }
}
