package app.auth.http

/**
 * The time the auth client stamps stored tokens with, in epoch milliseconds.
 */
interface Clock {
    fun currentTimeMillis(): Long
}
