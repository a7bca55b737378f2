/*
 * On each PausedState event, reports a pause to the listener with the last progress it was given
 * through onProgress.
 */
package player.events

import app.metrics.MediaProgress
import eventbus.EventBus
import uk.co.quarator.smpan.PausedState

internal class PausedStatsSubscriber(private val avStatisticsProvider: PlayerEventListener,
                            eventBus: EventBus) : EventBus.EventConsumer<PausedState>, ProgressListener {
    /**
     * Starts at zero, so a pause that comes before any progress update reports zero progress.
     */
    private var progress: MediaProgress
    init {
        this.progress = MediaProgress.zero()
        eventBus.subscribe(PausedState::class.java, this)
    }

    override fun onProgress(mediaProgress: MediaProgress) {
        this.progress = mediaProgress
    }

    override fun invoke(event: PausedState) {
        avStatisticsProvider.onPause(progress)
    }
}
