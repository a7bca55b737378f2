/*
 * Treats each PlaybackEvent on the bus as the end of a session and passes its media progress to
 * the listener's onEnd.
 */
package player.events

import events.PlaybackEvent
import eventbus.EventBus

internal class SessionStatsSubscriber(private val avStatisticsProvider: PlayerEventListener,
                             eventBus: EventBus):EventBus.EventConsumer<PlaybackEvent> {

    init {
        eventBus.subscribe(PlaybackEvent::class.java, this)
    }

    override fun invoke(event: PlaybackEvent) {
        avStatisticsProvider.onEnd(event.mediaProgress)
    }
}
