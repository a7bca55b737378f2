package app.scheduling

import android.os.Handler
import android.os.Looper

/**
 * [Scheduler] implementation that uses [Handler] to communicate with the main loop.
 */
internal class HandlerScheduler : Scheduler {

    /**
     * Bound to the main looper, so every command runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun cancel(command: Runnable) {

        handler.removeCallbacks(command)
    }

    override fun schedule(command: Runnable, interval: Interval) {

        handler.postDelayed(command, interval.millis)
    }
}
