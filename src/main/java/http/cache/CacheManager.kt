/*
 * Storage contract for responses cached by version: freshness-checked reads, stale reads, and
 * writes after full or not-modified network fetches.
 */
package http.cache

interface CacheManager {
    fun getCachedRequestTime(): Long?
    fun getCachedResponse(version: String, requestTime: Long): String?
    fun storeResponse(version: String, headers: Map<String, List<String>>, requestTime: Long, response: String)
    fun getStaleResponse(version: String): String?
    fun storeNotModified(version: String, headers: Map<String, List<String>>, requestTime: Long)
}
