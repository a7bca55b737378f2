/*
 * Schedules a per-token timeout that stops the work when it fires, and lets that timeout be
 * cancelled. Runnables are kept by token under a lock so cancelWork can find and unschedule the
 * matching one. The default limit is 90 minutes.
 */
package app.timer

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.concurrent.TimeUnit

class WorkTimer @JvmOverloads constructor(private val runnableScheduler: RunnableScheduler, private val launcher: WorkLauncher, private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90)) {
    private val lock = Any()
    private val runnables = mutableMapOf<StartStopToken, Runnable>()

    fun cancelWork(token: StartStopToken) {
        // The runnable is removed under the lock but cancelled outside it, and an unknown token
        // does nothing.
        val runnable = synchronized(lock) { runnables.remove(token) }
        if (runnable != null) {
            runnableScheduler.cancel(runnable)
        }
    }

    fun startTimeout(token: StartStopToken) {
        // Stops the work with reason 3 once the time limit has passed
        val runnable = Runnable { launcher.stopWork(token, 3) }
        synchronized(lock) { runnables[token] = runnable }
        runnableScheduler.scheduleWithDelay(timeoutMs, runnable)
    }
}
