/*
 * A closed set of playback states in which only Paused and Playing carry normalised progress and
 * maximum available progress.
 */
package app.ui.impactrail

sealed class PlaybackState {
    object Idle : PlaybackState()
    data class Paused(
            val progressNormalised: Float,
            val maximumAvailableProgressNormalised: Float): PlaybackState()
    data class Playing(
            val progressNormalised: Float,
            val maximumAvailableProgressNormalised: Float): PlaybackState()
    object Ended : PlaybackState()
}
