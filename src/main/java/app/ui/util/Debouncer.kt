/*
 * Runs the most recently passed function only after interval milliseconds pass with no newer call;
 * the Debouncer itself is the token for its pending posts, so cancel clears them.
 */
package app.ui.util

import android.os.Handler

class Debouncer(
        private val handler: TokenHandler<Debouncer>,
        private val interval: Long) {

    class DebouncerFactory(private val handler: Handler) {
        fun create(interval: Long): Debouncer {
            return Debouncer(TokenHandler(handler), interval)
        }
    }

    fun debounce(debouncedFunction: () -> Unit) {
        cancel()
        handler.postDelayed(debouncedFunction, this, interval)
    }

    fun cancel() {
        handler.removeCallbacks(this)
    }
}
