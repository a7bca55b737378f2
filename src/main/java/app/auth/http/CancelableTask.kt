package app.auth.http

import app.network4.Task2

/**
 * Handed out before the real request exists; the request is attached once it is enqueued. A
 * cancel before that cancels the request as soon as it is attached.
 */
class CancelableTask : Task2 {
    private var attached: Task2? = null
    private var cancelled = false

    @Synchronized
    fun attach(task: Task2?) {
        attached = task
        if (cancelled) task?.cancel()
    }

    @Synchronized
    override fun cancel() {
        cancelled = true
        attached?.cancel()
    }
}
