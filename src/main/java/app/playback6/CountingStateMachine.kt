/*
 * Holds the current PlaybackState, initially IdleState, and forwards stop, restart and end to it;
 * the states swap state themselves.
 */
package app.playback6

abstract class CountingStateMachine(delegate: PlaybackTimer) {
    protected val timer = delegate
    var state: PlaybackState = IdleState(counterDelegate = delegate, bufferingCounter = this)

    fun stop() {
        state.onStop()
    }

    fun restart() {
        state.onRestart()
    }

    open fun end() {
        state.onEnd()
    }
}
