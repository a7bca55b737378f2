package app.scheduling

/**
 * Task scheduler.
 *
 * If this scheduler is used to schedule a runnable it should be removed by calling [cancel] before the runnable is run for the last time.
 */
interface Scheduler {

    /**
     * Schedule the given [command] to run after the provided [interval].
     */
    fun schedule(command: Runnable, interval: Interval)

    /**
     * Remove the given [command] from this scheduler.
     */
    fun cancel(command: Runnable)
}
