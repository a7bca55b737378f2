package app.scheduling

/**
 * A delay between scheduled runs, in milliseconds.
 */
data class Interval(val millis: Long)
