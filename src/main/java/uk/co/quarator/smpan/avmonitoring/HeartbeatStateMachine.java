/*
 * Decides which heartbeat to send and when, driven by bus events, player listeners and calls to
 * beat. Bus events start and stop the CommonAvReportingBeater and reset flags. Each beat sends an
 * initial heartbeat once per intent to play and recurring ones after that, and sends nothing while
 * paused. Stopping or ending sends at most one ended heartbeat until a new load or playback start
 * clears endHeartbeatSent, and a player error prevents it.
 */
package uk.co.quarator.smpan.avmonitoring;

import eventbus.EventBus;
import uk.co.quarator.smpan.EndedListener;
import uk.co.quarator.smpan.PausedListener;
import uk.co.quarator.smpan.PlayerContext;
import uk.co.quarator.smpan.PlayerErrorEvent;
import uk.co.quarator.smpan.PlayingListener;
import uk.co.quarator.smpan.StoppingListener;
import uk.co.quarator.smpan.annotations.Unobfuscated;
import uk.co.quarator.smpan.events.IntentToPlayEvent;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;
import uk.co.quarator.smpan.playercontroller.PlaybackCommencedEvent;

@Unobfuscated
class HeartbeatStateMachine implements Beatable {

    private final HeartbeatSender heartBeatSender;
    private final CommonAvReportingBeater commonAvReportingBeater;
    /**
     * Reset to false only by IntentToPlayEvent, so a new load without a new intent carries on with
     * recurring heartbeats.
     */
    private boolean sentInitialHeartbeat;
    private boolean paused;
    /**
     * Prevents duplicate ended heartbeats. It is also true after an error, so a stop that follows
     * an error sends none.
     */
    private boolean endHeartbeatSent;

    private EventBus.EventConsumer<LoadInvokedEvent> loadInvokedEventConsumer;
    private EventBus.EventConsumer<PlaybackCommencedEvent> playbackCommencedConsumer;
    private EventBus.EventConsumer<PlayerErrorEvent> errorConsumer;
    private EventBus.EventConsumer<IntentToPlayEvent> intentToPlayConsumer;

    HeartbeatStateMachine(PlayerContext playerContext,
                          EventBus eventBus,
                          HeartbeatSender heartBeatSender,
                          CommonAvReportingBeater commonAvReportingBeater) {
        this.heartBeatSender = heartBeatSender;
        this.commonAvReportingBeater = commonAvReportingBeater;

        registerConsumers(eventBus);
        registerListeners(playerContext);
    }

    private void registerConsumers(EventBus eventBus) {
        loadInvokedEventConsumer = new EventBus.EventConsumer<LoadInvokedEvent>() {
            @Override
            public void invoke(LoadInvokedEvent event) {
                // A new load clears the ended flag and stops beating until a
                // PlaybackCommencedEvent starts it again.
                endHeartbeatSent = false;
                commonAvReportingBeater.stop();
            }
        };

        playbackCommencedConsumer = new EventBus.EventConsumer<PlaybackCommencedEvent>() {
            @Override
            public void invoke(PlaybackCommencedEvent event) {
                commonAvReportingBeater.start();
                endHeartbeatSent = false;
            }
        };

        errorConsumer = new EventBus.EventConsumer<PlayerErrorEvent>() {
            @Override
            public void invoke(PlayerErrorEvent event) {
                commonAvReportingBeater.stop();
                // Marks the content as ended without sending anything, so the later stop or end
                // listener only stops the beater.
                endHeartbeatSent = true;
            }
        };

        intentToPlayConsumer = new EventBus.EventConsumer<IntentToPlayEvent>() {
            @Override
            public void invoke(IntentToPlayEvent event) {
                sentInitialHeartbeat = false;
            }
        };

        eventBus.addConsumer(LoadInvokedEvent.class, loadInvokedEventConsumer);
        eventBus.addConsumer(PlaybackCommencedEvent.class, playbackCommencedConsumer);
        eventBus.addConsumer(PlayerErrorEvent.class, errorConsumer);
        eventBus.addConsumer(IntentToPlayEvent.class, intentToPlayConsumer);

    }

    private void registerListeners(PlayerContext playerContext) {
        playerContext.addStoppingListener(new StoppingListener() {
            @Override
            public void onStopping() {
                // Stop and end share one path. Whichever comes first sends the ended heartbeat,
                // and the second only stops the beater again.
                sendHeartbeatForEndingContent();
            }
        });

        playerContext.addEndedListener(new EndedListener() {
            @Override
            public void onEnded() {
                sendHeartbeatForEndingContent();
            }
        });

        playerContext.addPausedListener(new PausedListener() {
            @Override
            public void onPaused() {
                // Pausing does not stop the beater. beat just returns early, so no heartbeats go
                // out until onPlaying clears the flag.
                paused = true;
            }
        });

        playerContext.addPlayingListener(new PlayingListener() {
            @Override
            public void onPlaying() {
                paused = false;
            }

            @Override
            public void onLeavingPlaying() {

            }
        });
    }

    private void sendHeartbeatForEndingContent() {
        if (!endHeartbeatSent) {
            heartBeatSender.sendEndedHeartbeat();
            endHeartbeatSent = true;
        }

        // Runs even when the ended heartbeat was already sent, so the beater is stopped in every
        // ending case.
        commonAvReportingBeater.stop();
    }

    private void sendTimedHeartbeat() {
        if (sentInitialHeartbeat) {
            heartBeatSender.sendRecurringHeartbeat();
        } else {
            heartBeatSender.sendInitialHeartbeat();
            sentInitialHeartbeat = true;
        }
    }

    @Override
    public void beat() {
        // For example, an intent followed by three beats while playing sends initial, recurring,
        // recurring. A beat while paused sends nothing and leaves sentInitialHeartbeat unchanged.
        if(paused) return;
        sendTimedHeartbeat();
    }
}
