/*
 * Persists one HTTP cache entry per version through KeyValuePersister, under "Cache_" plus the
 * version. Each entry is a map of the Cache-Control header, the body and the request time. Every
 * read goes through loadCacheEntry, which also records the entry's request time in
 * cachedRequestTime for getCachedRequestTime to return. An entry counts as fresh until its request
 * time plus the parsed max-age in seconds. Stale entries can still be read through
 * getStaleResponse.
 */
package http.cache

import android.content.Context
import persistence.KeyValuePersister
import java.util.Calendar
import kotlin.jvm.JvmOverloads

class SharedPrefsCacheManager @JvmOverloads constructor(
    private val context: Context,
    private val keyValuePersister: KeyValuePersister
) : CacheManager {
    private var cachedRequestTime: Long? = null

    private fun loadCacheEntry(url: String): CacheEntry? {
        // Reset first so that a missing or incomplete entry leaves no earlier entry's time behind.
        // If RequestTime reads but Response is missing, the time stays set while null is returned.
        cachedRequestTime = null
        val entry = keyValuePersister.load("Cache_$url") as Map<*, *>? ?: return null

        // An entry without a stored Cache-Control string is treated as absent.
        val cacheControl = entry["Cache-Control"] as? String ?: return null
        // A header with no max-age gives an empty string, which is read as a max-age of 0.
        val maxAge = parseMaxAge(cacheControl).toIntOrNull() ?: 0
        cachedRequestTime = entry["RequestTime"] as? Long ?: return null
        val response = entry["Response"] as? String ?: return null

        return CacheEntry(response, cachedRequestTime!!, maxAge)
    }

    // Keeps only the digits of the max-age directive, e.g. "max-age=60" gives "60".
    private fun parseMaxAge(headerString: String): String =
        Regex("max-age=(\\d+)").find(headerString)?.groupValues?.get(1) ?: ""

    private fun isFresh(requestTime: Long, cachedTime: Long, maxAge: Int): Boolean {
        // Expiry is cachedTime plus maxAge seconds. An entry cached at 1,000,000 ms with max-age
        // 60 expires at 1,060,000, so a request at 1,059,999 is fresh and one at 1,060,000 is not.
        val expiryTimestamp: Long = Calendar.getInstance().apply {
            timeInMillis = cachedTime
            add(Calendar.SECOND, maxAge)
        }.time.time
        return requestTime < expiryTimestamp
    }

    override fun getCachedResponse(version: String, requestTime: Long): String? {
        val cacheEntry = loadCacheEntry(version)
        // An expired entry is not deleted, so getStaleResponse can still return it.
        if (cacheEntry == null ||
            !isFresh(requestTime, cacheEntry.requestTime, cacheEntry.maxAge)
        ) {
            return null
        }

        return cacheEntry.response
    }

    override fun storeResponse(
        version: String,
        headers: Map<String, List<String>>,
        requestTime: Long,
        response: String
    ) {
        // Only the first Cache-Control value is kept. Without that header nothing is written, and
        // any earlier entry stays as it was.
        val cacheControl = headers["Cache-Control"]?.get(0) ?: return

        val cacheEntry = mapOf(
            "Cache-Control" to cacheControl,
            "Response" to response,
            "RequestTime" to requestTime
        )

        keyValuePersister.store("Cache_$version", cacheEntry)
    }

    /**
     * Ignores freshness and returns any stored body.
     */
    override fun getStaleResponse(version: String): String? = loadCacheEntry(version)?.response

    override fun storeNotModified(
        version: String,
        headers: Map<String, List<String>>,
        requestTime: Long
    ) {
        // The stored body is carried over. When none is stored, an empty body is saved under the
        // new headers.
        val response = getStaleResponse(version) ?: ""
        storeResponse(version, headers, requestTime, response)
    }

    /**
     * Returns the time set by the most recent loadCacheEntry call, whichever method triggered it.
     */
    override fun getCachedRequestTime(): Long? = cachedRequestTime
}
