/*
 * Closed set of playback states, each a singleton object, so when-expressions can be exhaustive.
 */
package app.playable.actions

sealed class Outcome {
    object Active : Outcome()
    object Paused : Outcome()
    object Stopped : Outcome()
    object Buffering : Outcome()
    object Finished : Outcome()
}
