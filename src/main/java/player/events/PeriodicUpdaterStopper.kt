/*
 * Stops the periodic statistics updates whenever a StoppedState or a DecoderReadyState event is
 * published.
 */
package player.events

import eventbus.EventBus
import uk.co.quarator.smpan.DecoderReadyState
import uk.co.quarator.smpan.StoppedState
import uk.co.quarator.smpan.stats.av.StatisticsSenderPeriodicUpdater

internal class PeriodicUpdaterStopper(private val statisticsSenderPeriodicUpdater: StatisticsSenderPeriodicUpdater,
                             eventBus: EventBus) : EventBus.EventConsumer<Any> {
    init {
        eventBus.subscribe(StoppedState::class.java, this)
        eventBus.subscribe(DecoderReadyState::class.java, this)
    }

    /**
     * Typed as Any so that one consumer can serve both subscriptions; the payload is ignored.
     */
    override fun invoke(payload: Any) {
        statisticsSenderPeriodicUpdater.stopSendingUpdates()
    }
}
