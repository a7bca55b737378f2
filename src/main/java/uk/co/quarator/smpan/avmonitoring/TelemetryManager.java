/*
 * Builds and connects the player's heartbeat telemetry when constructed. One HeartbeatBuilder and
 * the given HeartbeatSender are shared by every component created here. A loading error on the
 * event bus produces an errored heartbeat sent with that error. A heartbeat state machine fed by a
 * MediaStateTracker is added to the registry.
 */
package uk.co.quarator.smpan.avmonitoring;

import eventbus.EventBus;
import uk.co.quarator.smpan.PlayerContext;
import uk.co.quarator.smpan.annotations.ApiMarker;
import uk.co.quarator.smpan.playercontroller.LoadingErrorEvent;
import uk.co.quarator.smpan.telemetry.TelemetrySink;

@ApiMarker
public class TelemetryManager {

    private final CAVRAttemptingACDNFailover CAVRAttemptingACDNFailover;
    /**
     * Kept in a field so the consumer registered with the bus stays referenced by this manager.
     */
    private EventBus.EventConsumer<LoadingErrorEvent> loadingErrorEventConsumer;
    final PlaySuccessStatHandler playSuccessStatHandler;

    public TelemetryManager(final PlayerContext playerContext,
            final HeartbeatSender heartbeatSender, final EventBus eventBus, StateMachineRegistry stateMachineRegistry, TelemetrySink telemetrySink, StatsSink statsSink) {

        // Shared by every component below, so all their heartbeats are built from one source.
        final HeartbeatBuilder heartbeatBuilder = new HeartbeatBuilder(playerContext, eventBus);

        // No reference is kept to these two objects.
        new IntentToPlayHandler(playerContext, heartbeatSender, eventBus);
        new PlaybackTelemetry(playerContext, heartbeatSender, heartbeatBuilder, statsSink);

        loadingErrorEventConsumer = new EventBus.EventConsumer<LoadingErrorEvent>() {
            @Override
            public void invoke(LoadingErrorEvent loadingErrorEvent) {
                Heartbeat heartbeat = heartbeatBuilder.makeErroredHeartbeat();
                // Each LoadingErrorEvent sends one errored heartbeat together with that event's
                // error.
                heartbeatSender.sendHeartbeat(heartbeat, loadingErrorEvent.getError());
            }
        };

        // Errors posted before this registration produce no heartbeat.
        eventBus.register(uk.co.quarator.smpan.playercontroller.LoadingErrorEvent.class, loadingErrorEventConsumer);

        CAVRAttemptingACDNFailover = new CAVRAttemptingACDNFailover(eventBus, heartbeatSender, heartbeatBuilder);

        playSuccessStatHandler = new PlaySuccessStatHandler(playerContext, heartbeatSender, eventBus, heartbeatBuilder, telemetrySink);

        MediaStateTracker mediaStateTracker = new MediaStateTracker(heartbeatSender, heartbeatBuilder);
        HeartbeatStateMachine heartbeatStateMachine = new HeartbeatStateMachine(playerContext, eventBus, mediaStateTracker, stateMachineRegistry);
        // The tracker reaches the heartbeat sender only through this registered state machine.
        stateMachineRegistry.register(heartbeatStateMachine);
    }

}
