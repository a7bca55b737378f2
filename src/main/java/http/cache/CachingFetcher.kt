/*
 * Serves a response for a version from the cache while it is fresh, and otherwise from the
 * network, updating the CacheManager with each network outcome. The request time is taken once, up
 * front. That single value is used both for the freshness check and for whatever is then stored.
 */
package http.cache

import android.content.Context
import java.net.URL
import kotlin.jvm.JvmOverloads

class CachingFetcher @JvmOverloads constructor(
    context: Context,
    private val cachingManager: CacheManager,
    private val clock: Clock,
    private val networking: NetworkFetcher,
    private val defaultMaxAge: Int
) : ResponseProvider {

    override fun fetchResponse(url: URL, version: String): String? {
        val requestTime = clock.now()

        // A fresh hit returns at once, with no network call.
        cachingManager.getCachedResponse(version, requestTime)?.let { cachedResponse ->
            return cachedResponse
        }

        // getCachedRequestTime is read after getCachedResponse. In SharedPrefsCacheManager that
        // earlier load is what sets it, and it is null when nothing is cached.
        return when (val result = networking.fetchFromNetwork(url, cachingManager.getCachedRequestTime())) {
            is FetchResult.Success -> {
                cachingManager.storeResponse(version, result.headers, requestTime, result.response)
                result.response
            }
            is FetchResult.NotModified -> {
                cachingManager.storeNotModified(version, result.headers, requestTime)
                // After the new headers are recorded, the previously stored body is returned.
                cachingManager.getStaleResponse(version)
            }
            FetchResult.Failure -> {
                // On failure the caller gets null, but a stored body is renewed with defaultMaxAge
                // seconds. With a value of 300, calls within the next 300 seconds return that body
                // from the cache.
                if (cachingManager.getStaleResponse(version) != null) {
                    val defaultCacheControl = mapOf("Cache-Control" to listOf("max-age=$defaultMaxAge"))
                    cachingManager.storeNotModified(version, defaultCacheControl, requestTime)
                }
                null
            }
        }
    }
}
