/*
 * Holds a cached response body, its request time in milliseconds and its max-age in seconds.
 */
package http.cache

class CacheEntry(val response: String, val requestTime: Long, val maxAge: Int)
