/*
 * Runs a command repeatedly on the main looper: the first run comes after the interval, and the
 * command reposts itself after each run. Each command has at most one wrapper in the map.
 */
package app.scheduling

import android.os.Handler
import android.os.Looper

/**
 * Makes sure posted {@link Runnable}'s complete the defined time interval between calls.
 */
internal class RepeatingTaskScheduler : Scheduler {

    private val handler = Handler(Looper.getMainLooper())

    private val scheduledTasks: MutableMap<Runnable, RepeatingTask> = HashMap()

    override fun schedule(command: Runnable, interval: Interval) {

        // Cancelling first means a command scheduled twice keeps only the newest interval.
        cancel(command)

        val task = RepeatingTask(command, interval.millis)

        scheduledTasks[command] = task
        handler.postDelayed(task, interval.millis)
    }

    override fun cancel(command: Runnable) {

        if (scheduledTasks.containsKey(command)) {

            val task = scheduledTasks[command]!!

            // The flag covers a cancel made from inside the command: that run still reposts
            // itself, but the reposted run sees the flag false and does nothing.
            task.deactivate()
            handler.removeCallbacks(task)
            scheduledTasks.remove(command)
        }
    }

    private inner class RepeatingTask(
        private val task: Runnable,
        private val intervalMillis: Long,
    ) : Runnable {

        private var active: Boolean = true

        fun deactivate() {

            active = false
        }

        override fun run() {

            if (active) {

                task.run()
                handler.postDelayed(this, intervalMillis)
            }
        }
    }
}
