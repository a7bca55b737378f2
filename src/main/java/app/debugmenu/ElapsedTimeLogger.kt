/*
 * Logs messages tagged with the milliseconds since construction and since the previous call.
 */
package app.debugmenu

import app.common2.Logger2

class ElapsedTimeLogger(private val tag: String) {
    private val startTimeMillis = System.currentTimeMillis()
    private var lastTimeMillis = System.currentTimeMillis()

    fun log(message: String) {
        val nowTimeMillis = System.currentTimeMillis()
        val elapsedTotalMillis = nowTimeMillis - startTimeMillis
        val elapsedSinceLastMillis = nowTimeMillis - lastTimeMillis

        Logger2.log(tag, "Elapsed: $elapsedTotalMillis (+$elapsedSinceLastMillis) -- $message")

        // Updated after logging; logs at 100 ms then 250 ms show 100 (+100), then 250 (+150).
        lastTimeMillis = nowTimeMillis
    }
}
