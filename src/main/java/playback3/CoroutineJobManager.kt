/*
 * Launches suspend blocks in the given scope and keeps each resulting job, so a later
 * getCurrentMetadata call cancels every job launched so far and empties the list.
 */
package playback3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CoroutineJobManager(private val coroutineScope: CoroutineScope) : BroadcastTracker {
    private val jobs = mutableListOf<Job>()

    override fun launchSuspend(block: suspend () -> Unit) {
        val job = coroutineScope.launch {
            block()
        }
        jobs.add(job)
    }

    override fun getCurrentMetadata() {
        jobs.forEach { it.cancel() }
        jobs.clear()
    }
}
