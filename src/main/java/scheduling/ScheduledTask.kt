package scheduling

import java.time.Duration

/**
 * Runs an action every period once scheduled, until cancelled.
 */
interface ScheduledTask {
    fun schedule(period: Duration, action: () -> Unit)

    fun cancel()
}
