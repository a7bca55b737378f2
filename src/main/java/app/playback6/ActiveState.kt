/*
 * Only a start event acts here, moving to PausedState without touching the timer; other events are
 * ignored.
 */
package app.playback6

internal class ActiveState(private val counterDelegate: PlaybackTimer, private val bufferingCounter: CountingStateMachine) : PlaybackState {
    override fun onStart() {
        bufferingCounter.state = PausedState(counterDelegate, bufferingCounter)
    }
    override fun onStop() {}
    override fun onRestart() {}
    override fun onEnd() {}
}
