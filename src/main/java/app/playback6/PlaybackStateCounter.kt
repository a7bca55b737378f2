/*
 * Translates player states into state-machine events for the shared timer.
 */
package app.playback6

import uk.co.quarator.smpan.BaseState
import uk.co.quarator.smpan.PausedState
import uk.co.quarator.smpan.PlayingState
import uk.co.quarator.smpan.PreparingState
import uk.co.quarator.smpan.StoppedState

open class PlaybackStateCounter(delegate: PlaybackTimer) : CountingStateMachine(delegate) {
    /**
     * Unlike ProgressTrackingCounter, PlayingState always sends onStart, and PreparingState resets only the timer.
     */
    open fun onStateChanged(stateSMP: BaseState) {
        if (stateSMP is PreparingState) {
            timer.reset()
        } else if (stateSMP is StoppedState || stateSMP is PausedState) {
            // From IdleState, Stopped then Playing starts the timer, and a later Paused stops it;
            // Playing straight from IdleState is not timed.
            state.onStop()
        } else if (stateSMP is PlayingState) {
            state.onStart()
        }
    }
}
