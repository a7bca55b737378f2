/*
 * Sends one play-success stat per intent to play, along with how long media resolution took. A
 * LoadInvokedEvent records a start time, and a MediaResolvedEvent records the resolve time and
 * stores the difference. The first PlaybackCommencedEvent after an IntentToPlayEvent reports that
 * difference together with a play-success heartbeat from the shared builder. Later commenced
 * events are ignored until the next intent resets the flag.
 */
package uk.co.quarator.smpan.avmonitoring;

import eventbus.EventBus;
import uk.co.quarator.smpan.PlayerContext;
import uk.co.quarator.smpan.PlayerObservable;
import uk.co.quarator.smpan.annotations.Unobfuscated;
import uk.co.quarator.smpan.events.IntentToPlayEvent;
import uk.co.quarator.smpan.media.model.ContentSupplier;
import media.metadata.MediaMetadata2;
import uk.co.quarator.smpan.media.model.TransferFormat;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;
import uk.co.quarator.smpan.media.resolution.MediaResolvedEvent;
import uk.co.quarator.smpan.playercontroller.PlaybackCommencedEvent;
import uk.co.quarator.smpan.playercontroller.media.TimeStamp;
import uk.co.quarator.smpan.telemetry.TelemetrySink;

@Unobfuscated
class PlaySuccessStatHandler {
    /**
     * True once a play-success stat has gone out for the current intent.
     */
    private boolean playSuccessSent;
    private MediaMetadata2 metadata;
    private ContentSupplier contentSupplier;
    private TransferFormat transferFormat;
    /**
     * Time of the latest load. It must be set before a MediaResolvedEvent, because the subtraction
     * there uses it.
     */
    private TimeStamp mediationStartTimeStamp;
    private TimeStamp mediationProgressTimeStamp;
    /**
     * Despite its TimeStamp type, this holds a duration: resolve time minus load time.
     */
    private TimeStamp mediationResolvedTimeStamp;

    private final EventBus.EventConsumer<PlaybackCommencedEvent> playbackCommencedConsumer;
    private final EventBus.EventConsumer<MediaResolvedEvent> mediaResolvedEventConsumer;
    private final EventBus.EventConsumer<IntentToPlayEvent> playIntentConsumer;
    private final EventBus.EventConsumer<LoadInvokedEvent> loadInvokedEventConsumer;

    public PlaySuccessStatHandler(PlayerContext playerContext,
                                  final AvStatsReporter reporter,
                                  EventBus eventBus,
                                  final HeartbeatBuilder builder,
                                  final TelemetrySink telemetrySink) {
        playerContext.addMetadataListener(new PlayerObservable.MetadataListener() {
            @Override
            public void onMetadataUpdated(MediaMetadata2 newMetadata) {
                metadata = newMetadata;
            }
        });

        loadInvokedEventConsumer = new EventBus.EventConsumer<LoadInvokedEvent>() {
            @Override
            public void invoke(LoadInvokedEvent event) {
                mediationStartTimeStamp = telemetrySink.currentTime();
            }
        };

        mediaResolvedEventConsumer = new EventBus.EventConsumer<MediaResolvedEvent>() {
            @Override
            public void invoke(MediaResolvedEvent event) {
                contentSupplier = event.connection.supplier;
                transferFormat = event.connection.transferFormat;

                // A second MediaResolvedEvent without a new load measures from the same start
                // time.
                mediationProgressTimeStamp = telemetrySink.currentTime();

                // For example, a load at 1000 ms and a resolution at 1350 ms store 350 ms, which
                // is later sent as mediationTime.
                mediationResolvedTimeStamp = mediationProgressTimeStamp.minus(mediationStartTimeStamp);
            }
        };

        playbackCommencedConsumer = new EventBus.EventConsumer<PlaybackCommencedEvent>() {
            @Override
            public void invoke(PlaybackCommencedEvent event) {
                // Commenced events can arrive more than once, and sendPlaySuccessStat ignores all
                // but the first per intent.
                sendPlaySuccessStat(builder, reporter);
            }
        };

        playIntentConsumer = new EventBus.EventConsumer<IntentToPlayEvent>() {
            @Override
            public void invoke(IntentToPlayEvent event) {
                // Only an intent clears the flag, so a reload without a new intent produces no
                // second stat.
                playSuccessSent = false;
            }
        };

        eventBus.addConsumer(PlaybackCommencedEvent.class, playbackCommencedConsumer);
        eventBus.addConsumer(MediaResolvedEvent.class, mediaResolvedEventConsumer);
        eventBus.addConsumer(IntentToPlayEvent.class, playIntentConsumer);
        eventBus.addConsumer(LoadInvokedEvent.class, loadInvokedEventConsumer);
    }

    private void sendPlaySuccessStat(HeartbeatBuilder builder, AvStatsReporter reporter) {
        if(!playSuccessSent) {
            reporter.trackPlaySuccess(builder.makePlaySuccess(),
                    new AvStatsReporter.Parameter("mediationTime", String.valueOf(mediationResolvedTimeStamp.toMillis())));
            playSuccessSent = true;
        }
    }
}
