/*
 * Closed set of playback states; only InProgress carries data, a completion percentage.
 */
package app.download8

sealed interface PlaybackState {
    object Unknown : PlaybackState
    object NotStarted : PlaybackState
    data class InProgress(val percentage: Float) : PlaybackState
    object Completed : PlaybackState
    object Expired : PlaybackState
    object Unavailable : PlaybackState
}
