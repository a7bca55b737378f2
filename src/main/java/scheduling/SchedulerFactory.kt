package scheduling

/**
 * Makes a fresh, unscheduled task for each caller, so cancelling one never stops another.
 */
interface SchedulerFactory {
    fun create(): ScheduledTask

    fun newTimer(): PollTimer
}
