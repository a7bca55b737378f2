/*
 * A replaceable millisecond clock; as a fun interface, a lambda can implement it.
 */
package uk.co.quarator.impression_detection

fun interface TimeProvider {
    fun currentTimeMillis(): Long
}

/**
 * The wall clock.
 */
class SystemTimeProvider : TimeProvider {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
