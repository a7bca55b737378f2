/*
 * Initial state: only a stop event acts, moving to StartedState; a start here does not run the
 * timer.
 */
package app.playback6

internal class IdleState(private val counterDelegate: PlaybackTimer, private val bufferingCounter: CountingStateMachine) : PlaybackState {
    override fun onStart() {}
    override fun onStop() { bufferingCounter.state = StartedState(counterDelegate, bufferingCounter) }
    override fun onRestart() {}
    override fun onEnd() {}
}
