package app.auth.http

import app.network4.RequestTask

/**
 * Handed out before the real request exists; the request is attached once it is enqueued. A
 * cancel before that cancels the request as soon as it is attached.
 */
class CancelableTask : RequestTask {
    private var attached: RequestTask? = null
    private var cancelled = false

    @Synchronized
    fun attach(task: RequestTask?) {
        attached = task
        if (cancelled) task?.cancel()
    }

    @Synchronized
    override fun cancel() {
        cancelled = true
        attached?.cancel()
    }
}
