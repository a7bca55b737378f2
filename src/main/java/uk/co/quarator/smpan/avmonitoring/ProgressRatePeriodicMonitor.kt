/*
 * Watches playback position events and checks, once per checking interval, whether playback
 * advanced as far as the current rate predicts. onPlay installs a callback that routes position
 * updates from notifyProgressCallback into a block counter. The first event of a block records the
 * start position, and the event at index checkingInterval/progressEventInterval records the end.
 * If the measured percentage falls outside 100 ± tolerance, a ProgressRateEvent goes to the
 * listener, and further reports are suppressed until a resume arrives through the listener
 * callback or the event bus. Reset events, stops and rate changes restart the block.
 */
package uk.co.quarator.smpan.avmonitoring

import eventbus.EventBus
import kotlin.math.roundToInt
import uk.co.quarator.smpan.PlaybackRateObserver
import uk.co.quarator.smpan.PlayerEventListener
import uk.co.quarator.smpan.PlaybackController
import uk.co.quarator.smpan.time.Interval
import uk.co.quarator.smpan.playercontroller.events.PlaybackRateEvent
import uk.co.quarator.smpan.playercontroller.events.PositionEvent
import uk.co.quarator.smpan.events.ResetEvent
import uk.co.quarator.smpan.events.ResumedEvent
import uk.co.quarator.smpan.monitoring.events.ProgressRateEvent

class ProgressRatePeriodicMonitor(
        private val checkingInterval: Interval,
        private val progressEventInterval: Interval,
        private val tolerance: Int,
        eventBus: EventBus) : PlayerEventListener, PlaybackRateObserver, PlaybackController.PlaybackStateListener, PlaybackController.PlaybackEventListener {

    /**
     * Stays 0 throughout, and blocks always restart here, so index 0 is where a block's start
     * position is taken.
     */
    private var startIndex: Int = 0
    private var blockIndex: Int = 0
    private var startPosition = 0L
    private var endPosition = 0L
    private var progressCallback: ((PositionEvent) -> Unit)? = null
    private var progressListener: ProgressEventListener? = null
    private var emitted: Boolean = false
    private var playbackRate: Float = 1.0f

    private val resumeHandler = object : EventBus.EventConsumer<ResumedEvent> {
        override fun invoke(event: ResumedEvent) {
            emitted = false
        }
    }

    private val resetHandler = object : EventBus.EventConsumer<ResetEvent> {
        override fun invoke(event: ResetEvent) {
            resetBlockIndex()
        }
    }

    init {
        eventBus.subscribe(ResetEvent::class.java, resetHandler)
        eventBus.subscribe(ResumedEvent::class.java, resumeHandler)
    }

    private fun trackProgress(event: PositionEvent) {
        when (blockIndex) {
            startIndex -> startPosition = event.position()
            // With a 10-unit checking interval and a 1-unit event interval this is 10, so events 0
            // through 10 span ten event gaps, one full check.
            getEventsPerCheck() -> {
                endPosition = event.position()
                val progressPercent = getProgressPercent()
                if (!emitted && !isWithinTolerance(progressPercent)) {
                    emitProgressRate(progressPercent)
                }
                // The block restarts even after an emission, so the next event begins a new
                // measurement rather than reusing this end position.
                resetBlockIndex()
                return
            }
        }
        blockIndex++
    }

    private fun getEventsPerCheck(): Int {
        return (checkingInterval.length()/progressEventInterval.length()).toInt()
    }

    // Measured progress over the checking interval as a percentage of the progress expected at the current playback rate.
    private fun getProgressPercent(): Int {
        return ((endPosition - startPosition) / (checkingInterval.length() * playbackRate) * 100).roundToInt()
    }

    private fun isWithinTolerance(percent: Int): Boolean {
        // The band is inclusive: tolerance 10 accepts 90 through 110, so a 90 percent result emits
        // nothing.
        return ((100-tolerance) <= percent) && (percent <= (100+tolerance))
    }

    private fun resetBlockIndex() {
        if (blockIndex != startIndex) {
            blockIndex = startIndex
        }
    }

    private fun emitProgressRate(percent: Int) {
        val progressRateEvent = ProgressRateEvent(percent)
        progressListener?.onProgressRate(progressRateEvent)
        emitted = true
    }

    override fun onPlaybackRateChanged(rateEvent: PlaybackRateEvent?) {
        if (rateEvent == null) {
            return
        }
        // Only a real rate change discards the partial block, since its positions were gathered at
        // the old rate.
        if (playbackRate != rateEvent.rate()) {
            resetBlockIndex()
            this.playbackRate = rateEvent.rate()
        }
    }

    override fun notifyProgressCallback(positionEvent: PositionEvent?) {
        if (positionEvent != null) {
            progressCallback?.invoke(positionEvent)
        }
    }

    override fun onStop() {
        progressCallback = null
        resetBlockIndex()
    }

    override fun onPlay() {
        progressCallback = { event: PositionEvent -> trackProgress(event) }
    }

    override fun onResume() {
        emitted = false
    }

    fun setProgressListener(listener: ProgressEventListener) {
        progressListener = listener
    }
}
