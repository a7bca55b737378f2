/*
 * Keeps a running snapshot of the current playback, updated from event-bus events and player
 * progress, and turns it into heartbeat objects of five kinds. Each make* method reads the same
 * fields and differs only in the heartbeat class it builds. The content supplier and transfer
 * format come from media resolution, and the supplier is replaced on CDN failover and cleared when
 * a new load starts. Encoding metadata starts at zero bitrate, so the bitrate total is defined
 * before any encoding event.
 */
package uk.co.quarator.smpan.avmonitoring;

import org.jetbrains.annotations.NotNull;

import decoder.DecoderLibraryName;
import decoder.DecoderLibraryVersion;
import eventbus.EventBus;
import uk.co.quarator.smpan.PlayerContext;
import uk.co.quarator.smpan.ResolvedContentConnection;
import uk.co.quarator.smpan.annotations.Unobfuscated;
import uk.co.quarator.smpan.media.model.ComponentMetadata;
import uk.co.quarator.smpan.media.model.ContentSupplier;
import media.metadata.MediaMetadata2;
import uk.co.quarator.smpan.media.model.TransferFormat;
import uk.co.quarator.smpan.media.resolution.CdnFailoverHasOccurredEvent;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;
import uk.co.quarator.smpan.media.resolution.MediaResolvedEvent;
import uk.co.quarator.smpan.playercontroller.media.AudioMediaEncodingMetadata;
import uk.co.quarator.smpan.playercontroller.media.Bitrate;
import app.metrics.MediaProgress;
import uk.co.quarator.smpan.playercontroller.media.VideoMediaEncodingMetadata;

@Unobfuscated
class HeartbeatBuilder {

    private ContentSupplier contentSupplier;
    private TransferFormat transferFormat;
    private ComponentMetadata componentMetadata;
    private MediaMetadata2 mediaMetadata;
    /**
     * The zero-bitrate defaults let totalBitrate work before any encoding event arrives.
     */
    private VideoMediaEncodingMetadata videoMediaEncodingMetadata = new VideoMediaEncodingMetadata(new Bitrate(0), 0);
    private AudioMediaEncodingMetadata audioMediaEncodingMetadata = new AudioMediaEncodingMetadata(new Bitrate(0));
    private MediaProgress mediaProgress;

    /**
     * The consumers are held in fields, so the same instances registered in the constructor stay
     * referenced by this object.
     */
    private final EventBus.EventConsumer<MediaMetadata2> mediaMetadataConsumer = metadata -> setMediaMetadata(metadata);

    private final EventBus.EventConsumer<MediaResolvedEvent> mediaResolvedEventConsumer = mediaResolved -> onMediaResolved(mediaResolved);

    private final EventBus.EventConsumer<LoadInvokedEvent> loadingEventConsumer = loadEvent -> onLoading(loadEvent);

    private final EventBus.EventConsumer<CdnFailoverHasOccurredEvent> cdnFailoverHasOccurredConsumer = failover -> onCdnFailover(failover);

    private final EventBus.EventConsumer<VideoMediaEncodingMetadata> mediaEncodingMetadataConsumer = encodingMetadata -> setVideoMediaEncodingMetadata(encodingMetadata);

    private final EventBus.EventConsumer<AudioMediaEncodingMetadata> audioMediaEncodingMetadataConsumer = encodingMetadata -> setAudioMediaEncodingMetadata(encodingMetadata);

    private final EventBus.EventConsumer<ComponentMetadata> componentMetadataConsumer = componentMetadata -> setComponentMetadata(componentMetadata);

    /**
     * Registers all seven bus consumers at construction, and this class never removes them.
     */
    HeartbeatBuilder(PlayerContext playerContext, EventBus eventBus) {

        eventBus.addConsumer(ComponentMetadata.class, componentMetadataConsumer);
        eventBus.addConsumer(MediaMetadata2.class, mediaMetadataConsumer);
        eventBus.addConsumer(MediaResolvedEvent.class, mediaResolvedEventConsumer);
        eventBus.addConsumer(CdnFailoverHasOccurredEvent.class, cdnFailoverHasOccurredConsumer);
        eventBus.addConsumer(VideoMediaEncodingMetadata.class, mediaEncodingMetadataConsumer);
        eventBus.addConsumer(AudioMediaEncodingMetadata.class, audioMediaEncodingMetadataConsumer);
        eventBus.addConsumer(LoadInvokedEvent.class, loadingEventConsumer);

        // Progress comes from the player context rather than the bus. Only the latest value is
        // kept, and it is copied into each heartbeat.
        playerContext.addProgressListener(progress -> setMediaProgress(progress));
    }

    private void setMediaMetadata(MediaMetadata2 metadata) {
        this.mediaMetadata = metadata;
    }

    private void onMediaResolved(MediaResolvedEvent mediaResolved) {
        ResolvedContentConnection resolution = mediaResolved.connection;
        contentSupplier = resolution.supplier;
        transferFormat = resolution.transferFormat;
    }

    @NotNull
    private DecoderLibraryName decoderLibraryName() {
        // componentMetadata must have been set by a ComponentMetadata event before any make* call,
        // since both decoder getters dereference it.
        return componentMetadata.getDecoderLibraryName();
    }

    @NotNull
    private DecoderLibraryVersion decoderLibraryVersion() {
        return componentMetadata.getDecoderLibraryVersion();
    }

    private void onLoading(LoadInvokedEvent loadEvent) {
        // Only the supplier is cleared on load. transferFormat keeps the previous media's value
        // until the next resolution.
        contentSupplier = null;
    }

    private void onCdnFailover(CdnFailoverHasOccurredEvent failover) {
        // Failover replaces the supplier but keeps the transfer format from the original
        // resolution.
        contentSupplier = failover.connection.supplier;
    }

    private void setVideoMediaEncodingMetadata(VideoMediaEncodingMetadata videoMediaEncodingMetadata) {
            this.videoMediaEncodingMetadata = videoMediaEncodingMetadata;
    }

    private void setAudioMediaEncodingMetadata(AudioMediaEncodingMetadata audioMediaEncodingMetadata) {
        this.audioMediaEncodingMetadata = audioMediaEncodingMetadata;
    }

    private void setComponentMetadata(ComponentMetadata componentMetadata) {
        this.componentMetadata = componentMetadata;
    }

    private void setMediaProgress(MediaProgress mediaProgress) {
        this.mediaProgress = mediaProgress;
    }

    /**
     * Sums the audio and video bitrate values as ints. For example, 128 audio plus 2000 video
     * gives a Bitrate of 2128, and before any encoding event both are 0, so the total is 0.
     */
    private Bitrate totalBitrate() {
        int audioBitrate = audioMediaEncodingMetadata.getBitrate().getValue();
        int videoBitrate = videoMediaEncodingMetadata.getBitrate().getValue();
        int totalBitrate = audioBitrate + videoBitrate;

        return new Bitrate(totalBitrate);
    }

    /**
     * All make* methods need a MediaMetadata2 event first, or mediaMetadata is null and they throw.
     * mediaProgress, contentSupplier and transferFormat may still be null and are passed through
     * as is.
     */
    Heartbeat makeEndedHeartbeat() {
        // Argument order is content id, media type, AV type, progress, supplier, transfer format,
        // total bitrate, then decoder name and version. The other make* methods pass the same
        // values in the same order.
        return new EndedHeartbeat(mediaMetadata.getContentIdentifier(),
                mediaMetadata.getMediaType(),
                mediaMetadata.getAvType(),
                mediaProgress,
                contentSupplier,
                transferFormat,
                totalBitrate(),
                decoderLibraryName(),
                decoderLibraryVersion());
    }

    Heartbeat makeErroredHeartbeat() {
        // CAVRAttemptingACDNFailover calls this on each failover attempt, with the same snapshot
        // as the other heartbeats.
        return new ErroredHeartbeat(mediaMetadata.getContentIdentifier(),
                mediaMetadata.getMediaType(),
                mediaMetadata.getAvType(),
                mediaProgress,
                contentSupplier,
                transferFormat,
                totalBitrate(),
                decoderLibraryName(),
                decoderLibraryVersion());
    }

    Heartbeat makeInitialHeartbeat() {
        // The same fields, wrapped as an InitialHeartbeat.
        return new InitialHeartbeat(mediaMetadata.getContentIdentifier(),
                mediaMetadata.getMediaType(),
                mediaMetadata.getAvType(),
                mediaProgress,
                contentSupplier,
                transferFormat,
                totalBitrate(),
                decoderLibraryName(),
                decoderLibraryVersion());
    }

    Heartbeat makePlaySuccess() {
        // PlaySuccessStatHandler calls this at most once per intent to play, on the first
        // PlaybackCommencedEvent.
        return new PlaySuccessHeartbeat(mediaMetadata.getContentIdentifier(),
                mediaMetadata.getMediaType(),
                mediaMetadata.getAvType(),
                mediaProgress,
                contentSupplier,
                transferFormat,
                totalBitrate(),
                decoderLibraryName(),
                decoderLibraryVersion());
    }

    Heartbeat makeRecurringHeartbeat() {
        // Fields are read at call time, so values set by events since the previous beat show up
        // here.
        return new RecurringHeartbeat(mediaMetadata.getContentIdentifier(),
                mediaMetadata.getMediaType(),
                mediaMetadata.getAvType(),
                mediaProgress,
                contentSupplier,
                transferFormat,
                totalBitrate(),
                decoderLibraryName(),
                decoderLibraryVersion());
    }
}
