/*
 * Clock that returns the system wall time in epoch milliseconds.
 */
package http.cache

class SystemTimeClock: Clock {
    override fun now(): Long = System.currentTimeMillis()
}
