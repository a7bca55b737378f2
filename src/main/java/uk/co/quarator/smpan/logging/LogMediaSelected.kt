/*
 * Logs the connection chosen each time a ResolvedConnectionPosition arrives on the EventBus,
 * registering its single consumer during construction and holding it in a field.
 */
package uk.co.quarator.smpan.logging

import annotations.InternalAnnotation
import logs.ConnectionLogMessage
import app.common2.Logger2
import media.resolution.ResolvedConnectionPosition
import eventbus.EventBus

@InternalAnnotation
class LogMediaSelected(logger: Logger2, eventBus: EventBus) {
    private val mediaSelectedConsumer: EventBus.EventConsumer<ResolvedConnectionPosition>

    init {
        mediaSelectedConsumer = EventBus.EventConsumer { event ->
            logger.logMessage(ConnectionLogMessage(event.activeConnection))
        }
        eventBus.register(ResolvedConnectionPosition::class.java, mediaSelectedConsumer)
    }
}
