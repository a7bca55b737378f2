/*
 * Keeps the latest push status in a StateFlow and relays distinct new values to registered
 * listeners on the given dispatcher, through one coroutine launched at construction.
 */
package push

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PushNotificationStatusTracker @JvmOverloads constructor(
    initialValue: PushNotificationStatus,
    listenerDispatcher: CoroutineDispatcher = Dispatchers.Main
) {

    // Set once listeners have been notified, so later values equal to the initial one are still delivered
    internal var emitted = false

    private val scope = CoroutineScope(listenerDispatcher + SupervisorJob())
    private val statusFlow = MutableStateFlow(initialValue)
    val status: StateFlow<PushNotificationStatus> = statusFlow

    /**
     * Copy-on-write, so listeners may change on any thread while delivery iterates a snapshot.
     */
    val listeners: MutableList<PushNotificationStatusListener> = CopyOnWriteArrayList()

    fun updateStatus(status: PushNotificationStatus) {
        // Never suspends, and a value equal to the current one is dropped.
        statusFlow.tryEmit(status)
    }

    /**
     * Runs after the fields above, so scope and flow exist before collection starts.
     */
    init {
        scope.launch {
            status.collect(StatusFlowCollector(this@PushNotificationStatusTracker, initialValue))
        }
    }
}
