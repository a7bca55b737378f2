package app.auth.http

/**
 * The device clock, in epoch milliseconds.
 */
class KeyValueStoreClock : Clock {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
