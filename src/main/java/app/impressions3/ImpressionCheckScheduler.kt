package app.impressions3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ImpressionCheckScheduler {
    
    /**
     * Cancels the old job and schedules a visibility check after a delay.
     * Returns the new job that can be cancelled if needed.
     */
    fun scheduleVisibilityCheck(
        oldJob: Job?,
        coroutineScope: CoroutineScope,
        visibilityCheck: () -> Boolean,
        delay: Long,
        onVisible: () -> Unit
    ): Job {
        // Cancelling first leaves at most one pending check per chain of calls.
        oldJob?.cancel()
        return coroutineScope.launch {
            // Visibility is judged after the wait, not when scheduled; cancelling during the delay
            // skips both the check and onVisible.
            delay(delay)
            if (visibilityCheck()) {
                onVisible()
            }
        }
    }
}
