/*
 * Holds progress, a completion flag and the seconds left for a playback bar.
 */
package playback

data class PlaybackProgressBarUIState(
    val progress: Float,
    val isComplete: Boolean,
    val secondsLeft: Int
)
