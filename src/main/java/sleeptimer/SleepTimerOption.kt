package sleeptimer

/**
 * One entry of the sleep timer list, built from the label and minutes resources by index.
 * minutes 0 cancels the timer and -111 stops playback at the next player-ready event instead of
 * counting down; selected marks the option that is running.
 */
class SleepTimerOption(
    val label: String,
    val minutes: Int,
    var selected: Boolean
)
