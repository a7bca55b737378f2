/*
 * Runs a callback in a coroutine on the given dispatcher, using a new scope with no parent per
 * call, so nothing here cancels it.
 */
package app.concurrency

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CoroutineRunner(private val dispatcher: CoroutineDispatcher) {
    fun launchOnScope(fn: () -> Unit) {
        CoroutineScope(dispatcher).launch {
            fn.invoke()
        }
    }
}
