/*
 * Sends an errored heartbeat through the module view model every time the event bus delivers a CDN
 * failover attempt started event. The constructor registers the consumer, so creating the object
 * is enough to subscribe it.
 */
package uk.co.quarator.smpan

import annotations.InternalAnnotation
import reporting.ErrorCallback
import media.resolution.CdnFailoverAttemptStartedEvent
import eventbus.EventBus

@InternalAnnotation
class CAVRAttemptingACDNFailover(eventBus: EventBus, commonAvReporting: ModuleViewModel, heartbeatBuilder: HeartbeatBuilder) {
    private val cdnFailoverAttemptStartedEventConsumer = EventBus.EventConsumer<CdnFailoverAttemptStartedEvent> {
        commonAvReporting.reportHeartbeat(heartbeatBuilder.makeErroredHeartbeat(), ErrorCallback())
    }

    init {
        eventBus.register(CdnFailoverAttemptStartedEvent::class.java, cdnFailoverAttemptStartedEventConsumer)
    }
}
