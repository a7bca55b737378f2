/*
 * Adapts the Executor interface to coroutines by launching each command in a scope on the IO
 * dispatcher.
 */
package uk.co.quarator.smpan

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CoroutineExecutor: Executor {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Returns at once, so submitted commands may run concurrently and in no fixed order.
     */
    override fun execute(command: Runnable) {
        scope.launch {
            command.run()
        }
    }
}
