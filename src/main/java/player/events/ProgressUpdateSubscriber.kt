/*
 * Passes the progress carried by each BufferingEvent on the bus to the given progress listener,
 * and subscribes in its constructor.
 */
package player.events

import events.BufferingEvent
import eventbus.EventBus

internal class ProgressUpdateSubscriber(private val updateProgress: ProgressListener,
                               eventBus: EventBus) : EventBus.EventConsumer<BufferingEvent> {
    init {
        eventBus.subscribe(BufferingEvent::class.java, this)
    }

    override fun invoke(payload: BufferingEvent) {
        updateProgress.onProgress(payload.progress)
    }
}
