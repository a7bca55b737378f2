/*
 * Schedules a block on Dispatchers.Main in a GlobalScope coroutine and returns without waiting for
 * it.
 */
package app.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainThreadRunner {
    fun runOnMain(thread: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            thread.invoke()
        }
    }
}
