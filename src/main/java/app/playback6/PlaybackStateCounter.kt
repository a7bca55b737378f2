package app.playback6

import uk.co.quarator.smpan.L2_2
import uk.co.quarator.smpan.StatePaused
import uk.co.quarator.smpan.b3_2
import uk.co.quarator.smpan.h3_2
import uk.co.quarator.smpan.l3_2

open class PlaybackStateCounter(delegate: PlaybackTimer) : CountingStateMachine(delegate) {
    /**
     * Unlike ProgressTrackingCounter, b3_2 always sends onStart, and l3_2 resets only the timer.
     */
    open fun onStateChanged(stateSMP: L2_2) {
        if (stateSMP is l3_2) {
            timer.reset()
        } else if (stateSMP is h3_2 || stateSMP is StatePaused) {
            state.onStop()
        } else if (stateSMP is b3_2) {
            state.onStart()
        }
    }
}
