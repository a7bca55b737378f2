/*
 * Reports each CDN failover attempt as an error. On every CdnFailoverAttemptStartedEvent it builds
 * an errored heartbeat from the shared HeartbeatBuilder and passes it to the reporter with a
 * CdnFailoverErrorMessage.
 */
package uk.co.quarator.smpan.avmonitoring;

import eventbus.EventBus;
import uk.co.quarator.smpan.annotations.Unobfuscated;
import uk.co.quarator.smpan.media.resolution.CdnFailoverAttemptStartedEvent;

@Unobfuscated
class CAVRAttemptingACDNFailover {

    private final EventBus.EventConsumer<CdnFailoverAttemptStartedEvent> cdnFailoverAttemptStartedEventConsumer;

    public CAVRAttemptingACDNFailover(EventBus eventBus, final AvStatsReporter reporter, final HeartbeatBuilder builder) {

        // Stored so that this object keeps a reference to the consumer it registered.
        cdnFailoverAttemptStartedEventConsumer = monitorForACDNFailoverAttempt(eventBus, reporter, builder);
    }

    EventBus.EventConsumer<CdnFailoverAttemptStartedEvent> monitorForACDNFailoverAttempt(EventBus eventBus, final AvStatsReporter reporter, final HeartbeatBuilder builder) {
        EventBus.EventConsumer<CdnFailoverAttemptStartedEvent> cdnFailoverListener = new EventBus.EventConsumer<CdnFailoverAttemptStartedEvent>() {
            @Override
            public void invoke(CdnFailoverAttemptStartedEvent event) {
                // makeErroredHeartbeat reads the builder's current state, so the heartbeat
                // reflects whatever metadata, supplier and bitrate were last set when the event
                // fires.
                reporter.trackError(builder.makeErroredHeartbeat(), new CdnFailoverErrorMessage());
            }
        };

        eventBus.addConsumer(CdnFailoverAttemptStartedEvent.class, cdnFailoverListener);

        return cdnFailoverListener;
    }
}
