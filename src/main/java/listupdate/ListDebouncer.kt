package listupdate

import app.playqueue3.PlayQueueItem
import app.playqueue3.PlayQueueViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Delays list submissions so that only the latest list within the delay window reaches the view model
class ListDebouncer(
    private val viewModel: PlayQueueViewModel,
    private val coroutineScope: CoroutineScope
) {
    private var pendingAction: ListUpdateAction? = null
    private var pendingJob: Job? = null

    fun cancelPending() {
        pendingAction = null
        if (pendingJob?.isActive == true) {
            pendingJob?.cancel()
        }
    }

    fun flush() {
        if (pendingJob?.isActive == true) {
            pendingJob?.cancel()
            // Submits the waiting list now rather than when the delay ends.
            pendingAction?.submit()
            pendingAction = null
        }
    }

    fun scheduleUpdate(newList: List<PlayQueueItem>, delayMs: Long = 5000L) {
        // A new list replaces any list still waiting, so only the latest one is submitted.
        cancelPending()
        // Set before the launch, so a flush that comes before the coroutine first runs submits it.
        pendingAction = ListUpdateAction(viewModel, newList)
        pendingJob = coroutineScope.launch {
            delay(delayMs)
            // A cancelled delay throws before reaching this point, so a replaced list never
            // submits.
            if (isActive) {
                pendingAction?.submit()
                pendingAction = null
            }
        }
    }
}
