package app.common2

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * An object which converts callbacks to coroutine results.
 */
object CallbackAwaiter {

    /**
     * Converts a callback to a coroutine result.
     * @param block A block in which the callback can be captured and fired.
     */
    suspend inline fun <T> awaitCallback(crossinline block: ((T) -> Unit) -> Unit): T {
        // The callback must fire at most once; a second resume throws IllegalStateException.
        return suspendCancellableCoroutine { cont ->
            block {
                cont.resume(it)
            }
        }
    }
}
