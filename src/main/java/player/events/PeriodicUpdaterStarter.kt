/*
 * Each PlaybackEvent on the bus tells the periodic statistics updater that it is ready to start;
 * the event's contents are never read.
 */
package player.events

import events.PlaybackEvent
import eventbus.EventBus
import uk.co.quarator.smpan.stats.av.StatisticsSenderPeriodicUpdater

internal class PeriodicUpdaterStarter(private val statisticsSenderPeriodicUpdater: StatisticsSenderPeriodicUpdater,
                             eventBus: EventBus) : EventBus.EventConsumer<PlaybackEvent> {
    init {
        eventBus.subscribe(PlaybackEvent::class.java, this)
    }

    override fun invoke(event: PlaybackEvent) {
        statisticsSenderPeriodicUpdater.readyToStart()
    }
}
