package http.cache

/**
 * Supplies the current time in milliseconds for cache freshness checks.
 */
interface Clock {
    fun now(): Long
}
