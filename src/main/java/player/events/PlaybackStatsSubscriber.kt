/*
 * Forwards the media progress carried by each PauseEvent on the bus to the listener's onPause, and
 * subscribes in its constructor.
 */
package player.events

import events.PauseEvent
import eventbus.EventBus

internal class PlaybackStatsSubscriber(private val avStatisticsProvider: PlayerEventListener,
                              eventBus: EventBus):EventBus.EventConsumer<PauseEvent> {

    init {
        eventBus.subscribe(PauseEvent::class.java, this)
    }

    override fun invoke(event: PauseEvent) {
        avStatisticsProvider.onPause(event.mediaProgress)
    }
}
