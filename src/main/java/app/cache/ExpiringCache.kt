/*
 * Holds values with expiry times taken from an injected clock. Each put stamps its entry with now
 * plus the given lifetime, then, under the lock, drops entries whose time has passed before
 * appending the new one.
 */
package app.cache

import http.cache.Clock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

typealias Millis = Long

class ExpiringCache<T>(private val clock: Clock) {
    private val lock = ReentrantLock()
    private val entries = mutableListOf<CacheEntry<T>>()

    private fun removeExpired() {
        val millis = clock.now()
        // An entry is dropped once the clock reaches its expiration, so a zero lifetime expires by
        // the next put.
        entries.removeAll { millis >= it.expiration }
    }

    fun put(value: T, expiresInMilliseconds: Millis) {
        val entry = CacheEntry(
            value = value,
            expiration = clock.now() + expiresInMilliseconds
        )
        lock.withLock {
            removeExpired()
            entries += entry
        }
    }

    private data class CacheEntry<T>(val value: T, val expiration: Millis) {
        override fun toString() = "Entry(value=$value, expiration=$expiration)"
    }
}
