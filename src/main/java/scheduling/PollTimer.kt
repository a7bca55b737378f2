package scheduling

/**
 * A scheduled task used as a polling clock.
 */
interface PollTimer : ScheduledTask
