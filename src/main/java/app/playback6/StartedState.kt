/*
 * Armed state after a stop. start or restart starts the timer, moving to PausedState or
 * ActiveState; end returns to IdleState, and a repeated stop is ignored.
 */
package app.playback6

internal class StartedState(private val counterDelegate: PlaybackTimer, private val bufferingCounter: CountingStateMachine) : PlaybackState {
    override fun onStart() {
        counterDelegate.start()
        bufferingCounter.state = PausedState(counterDelegate, bufferingCounter)
    }
    override fun onStop() {}
    override fun onRestart() {
        counterDelegate.start()
        bufferingCounter.state = ActiveState(counterDelegate, bufferingCounter)
    }
    override fun onEnd() { bufferingCounter.state = IdleState(counterDelegate, bufferingCounter) }
}
