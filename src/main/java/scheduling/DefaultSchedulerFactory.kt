package scheduling

import android.os.Handler
import android.os.Looper
import java.time.Duration

/**
 * Tasks run their action on the main thread, first one period after schedule and then every
 * period, until cancel.
 */
class DefaultSchedulerFactory : SchedulerFactory {

    override fun create(): ScheduledTask = MainThreadTimer()

    override fun newTimer(): PollTimer = MainThreadTimer()

    private class MainThreadTimer : PollTimer {
        private val handler = Handler(Looper.getMainLooper())
        private var tick: Runnable? = null

        override fun schedule(period: Duration, action: () -> Unit) {
            cancel()
            val delayMillis = period.toMillis()
            val runnable = object : Runnable {
                override fun run() {
                    action()
                    // Cancelled from inside the action: no further runs.
                    if (tick === this) {
                        handler.postDelayed(this, delayMillis)
                    }
                }
            }
            tick = runnable
            handler.postDelayed(runnable, delayMillis)
        }

        override fun cancel() {
            tick?.let { handler.removeCallbacks(it) }
            tick = null
        }
    }
}
