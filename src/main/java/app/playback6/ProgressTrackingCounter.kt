package app.playback6

import events.BufferingEvent
import eventbus.EventBus
import uk.co.quarator.smpan.BaseState
import uk.co.quarator.smpan.PausedState
import uk.co.quarator.smpan.PlayingState
import uk.co.quarator.smpan.PreparingState
import uk.co.quarator.smpan.StoppedState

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

    fun onStateChanged(stateSMP: BaseState) {
        if (stateSMP is StoppedState || stateSMP is PausedState) {
            state.onStop()
        } else if (stateSMP is PlayingState) {
            // onStart passes only after a buffering event with a position later than the first
            // one seen.
            if (progressed) {
                state.onStart()
            }
        } else if (stateSMP is PreparingState) {
            // Clears progress and the timer totals but leaves the current state unchanged.
            this.clearProgress()
            timer.reset()
        }
    }

    override fun invoke(event: BufferingEvent) {
        val first = firstTimestamp
        val timestamp = event.progress.positionMillis
        // The first event only records a baseline; progress needs a strictly later position.
        if (first == null) {
            firstTimestamp = timestamp
        } else if (timestamp > first) {
            progressed = true
        }
    }
}
