/*
 * Forwards collected statuses to the tracker's listeners, skipping values equal to the initial one
 * until a first delivery: with initial A, A is skipped, then B and a later A are delivered.
 */
package push

import kotlinx.coroutines.flow.FlowCollector

internal class StatusFlowCollector(private val tracker: PushNotificationStatusTracker, private val initialValue: PushNotificationStatus) : FlowCollector<PushNotificationStatus> {
    override suspend fun emit(value: PushNotificationStatus) {
        if (tracker.emitted || value != initialValue) {
            tracker.listeners.forEach { it.onStatusChanged(value) }
            tracker.emitted = true
        }
    }
}
