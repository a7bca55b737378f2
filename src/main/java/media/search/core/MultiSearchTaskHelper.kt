package media.search.core

/**
 * Counts the answers of a fixed number of tasks and runs the completion once the last one has
 * finished. With no tasks, the completion runs at once.
 */
class MultiSearchTaskHelper {
    private var remainingTasks = 0
    private var onAllFinished: (() -> Unit)? = null

    fun runTasks(taskCount: Int, onAllFinished: () -> Unit) {
        synchronized(this) {
            remainingTasks = taskCount
            this.onAllFinished = onAllFinished
        }
        if (taskCount == 0) {
            complete()
        }
    }

    /**
     * Called once by each task, whatever its outcome.
     */
    fun finish() {
        val isLast = synchronized(this) {
            remainingTasks--
            remainingTasks == 0
        }
        if (isLast) {
            complete()
        }
    }

    private fun complete() {
        // Taken out first, so the completion runs only once.
        val completion = synchronized(this) {
            onAllFinished.also { onAllFinished = null }
        }
        completion?.invoke()
    }
}
