package app.playback6

import app.buffering.BufferingEvent
import eventbus.EventBus
import uk.co.quarator.smpan.L2_2
import uk.co.quarator.smpan.StatePaused
import uk.co.quarator.smpan.b3_2
import uk.co.quarator.smpan.h3_2
import uk.co.quarator.smpan.l3_2

class ProgressTrackingCounter(delegate: PlaybackTimer) : CountingStateMachine(delegate), EventBus.EventConsumer<BufferingEvent> {
    private var progressed = false
    private var firstTimestamp: Long? = null

    private fun clearProgress() {
        progressed = false
        firstTimestamp = null
    }

    override fun end() {
        clearProgress()
        super.end()
    }

    fun onStateChanged(stateSMP: L2_2) {
        if (stateSMP is h3_2 || stateSMP is StatePaused) {
            state.onStop()
        } else if (stateSMP is b3_2) {
            // onStart passes only after a buffering event with a timestamp later than the first
            // one seen.
            if (progressed) {
                state.onStart()
            }
        } else if (stateSMP is l3_2) {
            // Clears progress and the timer totals but leaves the current state unchanged.
            this.clearProgress()
            timer.reset()
        }
    }

    override fun invoke(event: BufferingEvent) {
        val first = firstTimestamp
        val timestamp = event.data().timestamp()
        // The first event only records a baseline; progress needs a strictly later timestamp.
        if (first == null) {
            firstTimestamp = timestamp
        } else if (timestamp > first) {
            progressed = true
        }
    }
}
