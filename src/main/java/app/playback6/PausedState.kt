/*
 * Entered while the timer runs. stop and end stop it, going to StartedState and IdleState; restart
 * goes to ActiveState without stopping it; start is ignored.
 */
package app.playback6

internal class PausedState(private val counterDelegate: PlaybackTimer, private val bufferingCounter: CountingStateMachine) : PlaybackState {
    override fun onStart() {}
    override fun onStop() {
        counterDelegate.stop()
        bufferingCounter.state = StartedState(counterDelegate, bufferingCounter)
    }
    override fun onRestart() {
        bufferingCounter.state = ActiveState(counterDelegate, bufferingCounter)
    }
    override fun onEnd() {
        counterDelegate.stop()
        bufferingCounter.state = IdleState(counterDelegate, bufferingCounter)
    }
}
