package playback.speed

/**
 * One row of the speed options: the speed as shown, its spoken label, the speed itself and whether
 * it was the current speed when the row was built.
 */
data class SpeedOption(
    val text: String,
    val label: String,
    val speed: Float,
    val isSelected: Boolean,
)
