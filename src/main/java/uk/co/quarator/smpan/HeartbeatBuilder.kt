/*
 * Collects playback state from event bus events and from a player progress listener, then packs it
 * into heartbeat records of several kinds on request. Consumers registered in init keep the latest
 * media metadata, decoder info, resolved connection, encoding bitrates and progress in fields, and
 * each make* method reads those fields into a new record. Two buffering timers run side by side,
 * both driven by player state, seek and error events. The first is reset by the initial, recurring
 * and play-success heartbeats, while the second is reset only by play-success and is read by the
 * stop heartbeat. A MediaMetadata2 and a DecoderRequest event must both arrive before any make*
 * call, since every one reads both lateinit fields.
 */
package uk.co.quarator.smpan

import annotations.InternalAnnotation
import app.core.provider.DataSourceProvider
import app.metrics.AudioMediaEncodingMetadata
import app.metrics.MediaBitrate
import app.metrics.MediaEncodingInfo
import app.metrics.MediaProgress
import app.playback6.ClockPlaybackTimer
import app.playback6.PlaybackStateCounter
import app.playback6.ProgressTrackingCounter
import decoder.DecoderLibraryName
import decoder.DecoderLibraryVersion
import eventbus.EventBus
import events.BufferingEvent
import events.PlaybackErrorEvent
import events.SeekInvokedEvent
import media.metadata.DecoderRequest
import media.metadata.MediaMetadata2
import media.resolution.DownloadFormatter
import media.resolution.MediaDescriptor
import media.resolution.ResolvedConnectionPosition
import uk.co.quarator.smpan.media.model.ContentFormat
import uk.co.quarator.smpan.media.model.ContentSupplier

@InternalAnnotation
public class HeartbeatBuilder(smp: SmpPlayer,
                              eventBus: EventBus,
                              val clock: DataSourceProvider) {
    /**
     * Set only by a DecoderRequest event; reading it earlier throws
     * UninitializedPropertyAccessException, and every make* method reads it through
     * decoderLibraryName().
     */
    private lateinit var componentMetadata: DecoderRequest
    /**
     * Set when a connection resolves, replaced by a DownloadFormatter event and cleared by a
     * MediaDescriptor event, so null means no resolved connection since the last load.
     */
    private var contentSupplier: ContentSupplier? = null
    /**
     * Lateinit like componentMetadata; every make* method reads contentIdentifier, avType and
     * mediaType from it.
     */
    private lateinit var mediaMetadata: MediaMetadata2
    private var transferFormat: ContentFormat? = null
    /**
     * Holds the default until the player's first progress callback replaces it.
     */
    private var mediaProgress: MediaProgress = MediaProgress.DefaultMediaProgress()
    /**
     * Zero-bitrate defaults let totalBitrate work before encoding events arrive: with only audio
     * at 128000 known, the total is 128000 + 0 = 128000.
     */
    private var videoMediaEncodingMetadata = MediaEncodingInfo(MediaBitrate(0), 0.0f)
    private var audioMediaEncodingMetadata = AudioMediaEncodingMetadata(MediaBitrate(0))

    /**
     * Timer read by initial, recurring and ended heartbeats; the counter wrapping it decides from
     * player state when it runs.
     */
    private var bufferingCounterDelegate = ClockPlaybackTimer(clock)
    private var bufferingCounter = PlaybackStateCounter(bufferingCounterDelegate)

    /**
     * Timer reset only in makePlaySuccess, so the stop heartbeat sees buffering accumulated across
     * all recurring heartbeats since play success.
     */
    private val bufferingCounterDelegateForStop = ClockPlaybackTimer(clock)
    private var bufferingCounterForStop = ProgressTrackingCounter(bufferingCounterDelegateForStop)

    /**
     * Both counters get every state change, keeping their two timers in step until one is reset.
     */
    private var playerStateConsumer: EventBus.EventConsumer<PlayerStateEvent> = EventBus.EventConsumer { event ->
        bufferingCounter.onStateChanged(event.state)
        bufferingCounterForStop.onStateChanged(event.state)
    }

    /**
     * A seek ends the buffering span in progress on both counters.
     */
    private var seekInvokedConsumer: EventBus.EventConsumer<SeekInvokedEvent> = EventBus.EventConsumer { event ->
        bufferingCounter.end()
        bufferingCounterForStop.end();
    }

    /**
     * After an error the main counter restarts while the stop counter only ends its span.
     */
    private var playbackErrorConsumer: EventBus.EventConsumer<PlaybackErrorEvent> = EventBus.EventConsumer { event ->
        bufferingCounter.restart()
        bufferingCounterForStop.end();
    }

    private val mediaMetadataConsumer: EventBus.EventConsumer<MediaMetadata2> = EventBus.EventConsumer { event ->
        mediaMetadata = event
    }

    /**
     * Connection and format always change together here, so both come from the same active
     * connection.
     */
    private val mediaResolvedEventConsumer: EventBus.EventConsumer<ResolvedConnectionPosition> = EventBus.EventConsumer { event ->
        contentSupplier = event.activeConnection.mediaPosition
        transferFormat = event.activeConnection.transferFormat
    }

    /**
     * A new load clears both values, making makeRecurringHeartbeat and makePlaySuccess return null
     * until the next resolution.
     */
    private val loadingEventConsumer: EventBus.EventConsumer<MediaDescriptor> = EventBus.EventConsumer { event ->
        contentSupplier = null
        transferFormat = null
    }


    /**
     * Replaces only the supplier; transferFormat keeps its earlier value.
     */
    private val cdnFailoverHasOccurredConsumer: EventBus.EventConsumer<DownloadFormatter> = EventBus.EventConsumer { event ->
        contentSupplier = event.format.contentSupplier
    }

    private val mediaEncodingMetadataConsumer: EventBus.EventConsumer<MediaEncodingInfo> = EventBus.EventConsumer { event ->
        videoMediaEncodingMetadata = event
    }

    private val audioMediaEncodingMetadataConsumer: EventBus.EventConsumer<AudioMediaEncodingMetadata> = EventBus.EventConsumer { event ->
        audioMediaEncodingMetadata = event
    }

    private val componentMetadataConsumer: EventBus.EventConsumer<DecoderRequest> = EventBus.EventConsumer { event ->
        componentMetadata = event
    }

    init {
        eventBus.subscribe(PlaybackErrorEvent::class.java, playbackErrorConsumer)
        eventBus.subscribe(SeekInvokedEvent::class.java, seekInvokedConsumer)
        eventBus.subscribe(DecoderRequest::class.java, componentMetadataConsumer)
        eventBus.subscribe(MediaMetadata2::class.java, mediaMetadataConsumer)
        eventBus.subscribe(ResolvedConnectionPosition::class.java, mediaResolvedEventConsumer)
        eventBus.subscribe(DownloadFormatter::class.java, cdnFailoverHasOccurredConsumer)
        eventBus.subscribe(MediaEncodingInfo::class.java, mediaEncodingMetadataConsumer)
        eventBus.subscribe(AudioMediaEncodingMetadata::class.java, audioMediaEncodingMetadataConsumer)
        eventBus.subscribe(MediaDescriptor::class.java, loadingEventConsumer)
        eventBus.subscribe(PlayerStateEvent::class.java, playerStateConsumer)
        // The stop counter is itself the BufferingEvent consumer, so its type must implement
        // EventBus.EventConsumer for that event.
        eventBus.subscribe(BufferingEvent::class.java, bufferingCounterForStop);
        // Progress arrives through the player, not the event bus.
        smp.addProgressListener { mediaProgress = it }
    }

    private fun decoderLibraryName(): DecoderLibraryName {
        return componentMetadata.decoderLibraryName
    }

    private fun decoderLibraryVersion(): DecoderLibraryVersion {
        return componentMetadata.decoderLibraryVersion
    }

    /**
     * Adds audio and video bits per second, so with audio at 96000 and video at 1500000 the result
     * is 1596000.
     */
    private fun totalBitrate(): MediaBitrate {
        val totalBitrate = audioMediaEncodingMetadata.bitrate.bitsPerSecond + videoMediaEncodingMetadata.bitrate.bitsPerSecond
        return MediaBitrate(totalBitrate)
    }

    fun makeEndedHeartbeat(): BaseSessionInfo {
        // Stops the main counter before its timer is read, so the final count and seconds include
        // any open span; the timer is not reset afterwards.
        bufferingCounter.stop()
        // read but not passed on to the heartbeat
        mediaMetadata.audioMetadata
        return EndedHeartbeat(
                contentIdentifier = mediaMetadata.contentIdentifier,
                avType = mediaMetadata.avType,
                mediaType = mediaMetadata.mediaType,
                mediaProgress = mediaProgress,
                contentSupplier = contentSupplier,
                transferFormat = transferFormat,
                mediaBitrate = totalBitrate(),
                decoderLibraryName = decoderLibraryName(),
                decoderLibraryVersion = decoderLibraryVersion(),
                audioMediaMetadata = null,
                bufferingCounter = bufferingCounterDelegate.getCount(),
                bufferingSeconds = bufferingCounterDelegate.getSeconds()
        )
    }

    /**
     * Unlike recurring and play-success, this builds even with a null supplier or format.
     */
    fun makeInitialHeartbeat(): BaseSessionInfo {
        // read but not passed on to the heartbeat
        mediaMetadata.audioMetadata
        val heartbeat: InitialHeartbeat = InitialHeartbeat(
                contentIdentifier = mediaMetadata.contentIdentifier,
                avType = mediaMetadata.avType,
                mediaType = mediaMetadata.mediaType,
                mediaProgress = mediaProgress,
                contentSupplier = contentSupplier,
                transferFormat = transferFormat,
                mediaBitrate = totalBitrate(),
                decoderLibraryName = decoderLibraryName(),
                decoderLibraryVersion = decoderLibraryVersion(),
                audioMediaMetadata = null,
                bufferingCounter = bufferingCounterDelegate.getCount(),
                bufferingSeconds = bufferingCounterDelegate.getSeconds()
        )
        // Reset after reading, so the next heartbeat reports only buffering since this one.
        bufferingCounterDelegate.reset()
        return heartbeat
    }

    fun makeRecurringHeartbeat(): BaseSessionInfo? {
        // Local copies let the null checks below smart-cast, which Kotlin does not allow on
        // mutable properties.
        val contentSupplier = contentSupplier
        val transferFormat = transferFormat

        // No heartbeat until a connection has resolved since the last load.
        if (null == contentSupplier) return null
        if (null == transferFormat) return null

        // read but not passed on to the heartbeat
        mediaMetadata.audioMetadata
        val heartbeat: RecurringHeartbeat = RecurringHeartbeat(
                contentIdentifier = mediaMetadata.contentIdentifier,
                avType = mediaMetadata.avType,
                mediaType = mediaMetadata.mediaType,
                mediaProgress = mediaProgress,
                contentSupplier = contentSupplier,
                transferFormat = transferFormat,
                mediaBitrate = totalBitrate(),
                decoderLibraryName = decoderLibraryName(),
                decoderLibraryVersion = decoderLibraryVersion(),
                audioMediaMetadata = null,
                bufferingCounter = bufferingCounterDelegate.getCount(),
                bufferingSeconds = bufferingCounterDelegate.getSeconds()
        )
        bufferingCounterDelegate.reset()
        return heartbeat

    }

    fun makePlaySuccess(): BaseSessionInfo? {

        val contentSupplier = contentSupplier
        val transferFormat = transferFormat

        if (null == contentSupplier) return null
        if (null == transferFormat) return null

        // read but not passed on to the heartbeat
        mediaMetadata.audioMetadata
        // Carries no buffering fields, yet still resets both timers below.
        val playSuccess = PlaySuccessHeartbeat(
                contentIdentifier = mediaMetadata.contentIdentifier,
                avType = mediaMetadata.avType,
                mediaType = mediaMetadata.mediaType,
                mediaProgress = mediaProgress,
                contentSupplier = contentSupplier,
                transferFormat = transferFormat,
                mediaBitrate = totalBitrate(),
                decoderLibraryName = decoderLibraryName(),
                decoderLibraryVersion = decoderLibraryVersion(),
                audioMediaMetadata = null)
        bufferingCounterDelegate.reset()
        // The only reset of the stop timer in this class.
        bufferingCounterDelegateForStop.reset()
        return playSuccess
    }

    fun makeErroredHeartbeat(): BaseSessionInfo {
        // read but not passed on to the heartbeat
        mediaMetadata.audioMetadata
        // Reads no buffering timer and resets none; supplier and format may be null here.
        val heartbeat: ActiveUserAccessTokenValidator = ActiveUserAccessTokenValidator(
                contentIdentifier = mediaMetadata.contentIdentifier,
                avType = mediaMetadata.avType,
                mediaType = mediaMetadata.mediaType,
                mediaProgress = mediaProgress,
                contentSupplier = contentSupplier,
                transferFormat = transferFormat,
                mediaBitrate = totalBitrate(),
                decoderLibraryName = decoderLibraryName(),
                decoderLibraryVersion = decoderLibraryVersion(),
                audioMediaMetadata = null
        )
        return heartbeat
    }

    /**
     * The cached arguments are used only where the current value is null, for example after a
     * MediaDescriptor event cleared both.
     */
    fun makeStopHeartbeat(cachedSupplier: ContentSupplier?, cachedTransferFormat: ContentFormat?): BaseSessionInfo {
        // read but not passed on to the heartbeat
        mediaMetadata.audioMetadata
        return StopHeartbeat(
                contentIdentifier = mediaMetadata.contentIdentifier,
                avType = mediaMetadata.avType,
                mediaType = mediaMetadata.mediaType,
                mediaProgress = mediaProgress,
                contentSupplier = if (contentSupplier == null) cachedSupplier else contentSupplier,
                transferFormat = if (transferFormat == null) cachedTransferFormat else transferFormat,
                mediaBitrate = totalBitrate(),
                decoderLibraryName = decoderLibraryName(),
                decoderLibraryVersion = decoderLibraryVersion(),
                audioMediaMetadata = null,
                bufferingCounter = bufferingCounterDelegateForStop.getCount(),
                bufferingSeconds = bufferingCounterDelegateForStop.getSeconds()
        )
    }


}
