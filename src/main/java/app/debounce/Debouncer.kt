/*
 * Runs only the last of rapid calls: debounce removes what this instance posted and reposts after
 * interval ms, so with 300, calls at 0 and 200 ms run only the second, at 500 ms.
 */
package app.debounce

import android.os.Handler

class Debouncer private constructor(private val scheduler: HandlerScheduler<Debouncer>,
                                    private val interval: Long) {

    class DebouncerFactory(private val handler: Handler) {

        fun create(interval: Long): Debouncer {
            return Debouncer(HandlerScheduler(handler), interval)
        }
    }

    fun debounce(debouncedFunction: () -> Unit) {
        cancel()

        scheduler.post(debouncedFunction, this, interval)
    }

    fun cancel() {
        scheduler.cancelPending(this)
    }
}
