/*
 * Supplies the current time in epoch milliseconds, with a default system-clock instance.
 */
package http.cache

interface Clock {
    fun now(): Long

    companion object {
        /**
         * The system wall clock.
         */
        val DEFAULT_CLOCK: Clock = object : Clock {
            override fun now(): Long = System.currentTimeMillis()
        }
    }
}
