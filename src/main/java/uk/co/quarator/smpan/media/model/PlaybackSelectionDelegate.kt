/*
 * Drives loading of a media request: it publishes a descriptor and the mapped metadata on the
 * event bus, then resolves the content identity with itself as the callback, and on success builds
 * a resolution event handler. Subscriptions made at construction keep the last known position
 * current from seek and buffering events, clear metadata on stop, and rebuild and replay the
 * stored request on resume. The resume path dereferences playRequest, so load or loadFullScreen
 * must have run before a resume event arrives.
 */
package uk.co.quarator.smpan.media.model

import annotations.InternalAnnotation
import app.metrics.MediaPosition
import eventbus.EventBus
import eventbus.EventBus.EventConsumer
import eventbus.EventBus.Subscriber
import events.BufferingEvent
import events.ResumeInvokedEvent
import events.SeekEvent
import events.StopInvokedEvent
import media.error.ContentUnavailableError
import media.error.MediaError
import media.metadata.BaseDuration
import media.metadata.DecoderRequest
import media.metadata.MediaMetadata2
import media.MediaLoad
import media.request.RequestMetadataMapper
import media.resolution.ContentConnections
import media.resolution.MediaDescriptor
import media.resolution.MediaResolutionCallback
import media.resolution.ResolverCallbackGuard
import media.resolution.SmpErrorState
import player.events.PlayerEventListener
import uk.co.quarator.smpan.CoroutineScopes
import uk.co.quarator.smpan.Predicate
import uk.co.quarator.smpan.PlayerController
import uk.co.quarator.smpan.media.resolution.ResolutionEventHandler
import uk.co.quarator.smpan.ui.fullscreen.FullScreenController

@InternalAnnotation
class PlaybackSelectionDelegate(eventBus: EventBus,
                                private val androidUINavigationController: FullScreenController,
                                private val playerController: PlayerController,
                                private val configuration: Predicate) : MediaResolutionCallback {

    /**
     * Last decoder request stored; sticky subscribers of DecoderRequest receive it on subscribing,
     * and nothing while it is null.
     */
    private var componentMetadata: DecoderRequest? = null
    /**
     * Cleared on stop, so a sticky subscriber joining after a stop gets no metadata; load and
     * resumeAndPlay read it with !! right after storing it.
     */
    private var mediaMetadata: MediaMetadata2? = null

    /**
     * Updated by seek and buffering events; resume prefers it over the request's original
     * position.
     */
    private var mediaPosition: MediaPosition? = null

    /**
     * Set only by load and loadFullScreen; resumeAndPlay leaves it unchanged, so a later resume
     * still rebuilds from the request given to load.
     */
    private var playRequest: MediaLoad? = null
    /**
     * Replaced with a new handler on each successful resolution.
     */
    private var resolutionEventHandler: ResolutionEventHandler? = null

    private val stopInvokedEventConsumer: EventConsumer<StopInvokedEvent>
    private val eventBus: EventBus
    private val resumeInvokedEventConsumer: EventConsumer<ResumeInvokedEvent>
    private val seekHandler: EventConsumer<SeekEvent>
    private val mediaProgressHandler: EventConsumer<BufferingEvent>

    // Live content only restores its position when the configuration allows it
    private fun contentConfigurationPermitsRestoringPosition(): Boolean {
        return playRequest!!.mediaType != MediaMetadata2.MediaType.LIVE || configuration.isEnabled()
    }

    init {

        eventBus.subscribeSticky(DecoderRequest::class.java, object : Subscriber<DecoderRequest> {
            override fun invoke(consumer: EventConsumer<DecoderRequest>) {
                componentMetadata?.let { consumer.invoke(it) }
            }
        })

        eventBus.subscribeSticky(MediaMetadata2::class.java, object : Subscriber<MediaMetadata2> {
            override fun invoke(consumer: EventConsumer<MediaMetadata2>) {
                mediaMetadata?.let { consumer.invoke(it) }
            }

        })

        // Only metadata is cleared on stop; the play request and position survive so a later
        // resume can rebuild from them.
        stopInvokedEventConsumer = EventConsumer { mediaMetadata = null }
        eventBus.subscribe(StopInvokedEvent::class.java, stopInvokedEventConsumer)

        this.eventBus = eventBus
        // Rebuilds the current play request with autoplay on and, where permitted, the last known position
        resumeInvokedEventConsumer = EventConsumer { tryAgainEvent ->
            val playRequestWithResumePositionBuilder = MediaLoad.create(playRequest!!.contentIdentifier, playRequest!!.mediaType, playRequest!!.mediaAvType, object : PlayerEventListener {})
                    .withAnalytics(playRequest!!.analytics)
                    .withDuration(playRequest!!.duration)
                    .withEncrypted(playRequest!!.isEncrypted)
                    .withPlaceholder(playRequest!!.placeholder)
                    .withPlaybackMode(playRequest!!.playbackMode)
                    .withMediaIdentifier(playRequest!!.pid)
                    .withAutoplay(true)
            // For example, a live request with the configuration disabled gets no position set on
            // the rebuilt request, while on-demand content resumes at the last seek or buffering
            // position, or the request's own position if none was seen.
            if (contentConfigurationPermitsRestoringPosition()) {
                playRequestWithResumePositionBuilder.withMediaPosition(mediaPosition ?: playRequest!!.mediaPosition)
            }
            resumeAndPlay(playRequestWithResumePositionBuilder.build())
        }
        eventBus.subscribe(ResumeInvokedEvent::class.java, resumeInvokedEventConsumer)

        seekHandler = EventConsumer { seekEvent -> mediaPosition = seekEvent.position }
        eventBus.subscribe(SeekEvent::class.java, seekHandler)

        mediaProgressHandler = EventConsumer { mediaProgressEvent -> mediaPosition = mediaProgressEvent.progress.position }
        eventBus.subscribe(BufferingEvent::class.java, mediaProgressHandler)
    }

    private fun resolve(mediaContentIdentifier: ContentIdentity) {
        // The guard wraps this delegate, so results come back through mediaResolutionFailure or
        // mediaResolutionSuccessful below.
        val resolutionCallback = ResolverCallbackGuard(this, eventBus)
        try {
            mediaContentIdentifier.resolve(resolutionCallback)
        } catch (ignored: Exception) {
            // Any exception thrown while resolving is reported through the normal failure path as
            // a content-unavailable error instead of reaching the caller.
            mediaResolutionFailure(ContentUnavailableError.ContentError1052)
        }
    }

    private fun storeMetaDataFromPlayRequest(playRequest: MediaLoad) {
        // Order matters: mediaPosition and mediaMetadata are set here before resolve runs, because
        // a synchronous success, as from a URL identifier, reads both with !!.
        playerController.autoplay = playRequest.autoplay
        mediaPosition = playRequest.mediaPosition
        mediaMetadata = RequestMetadataMapper.Companion.toMediaMetadata(playRequest)
        eventBus.publish(mediaMetadata)
        // A request that names no decoder library has no decoder request to publish.
        componentMetadata = RequestMetadataMapper.toDecoderRequest(playRequest)
        eventBus.publish(componentMetadata)
    }

    fun load(playRequest: MediaLoad) {
        // Cancels coroutines still running in the shared scope from an earlier load before the new
        // request is recorded.
        CoroutineScopes.run { scope.cancelChildren("load invoked for $playRequest") }
        this.playRequest = playRequest
        val descriptor = MediaDescriptor(playRequest.contentIdentifier, playRequest.pid, playRequest.autoplay,
                playRequest.mediaAvType, playRequest.mediaType, playRequest.avStatsLabels, playRequest.mediaPosition)
        eventBus.publish(descriptor)
        storeMetaDataFromPlayRequest(playRequest)
        // Resolves the identity carried by the mapped metadata rather than reading it from the
        // request again.
        this.resolve(mediaMetadata!!.contentIdentifier)
    }

    fun loadFullScreen(playRequest: MediaLoad) {
        this.playRequest = playRequest
        load(playRequest)
        // Full screen is entered only after load returns, using the theme from the metadata just
        // stored.
        androidUINavigationController.enterFullScreen(mediaMetadata!!.smpTheme)
    }

    override fun mediaResolutionFailure(error: MediaError) {
        // Failure only publishes an error state; no handler is built and the previous one is kept.
        eventBus.publish(SmpErrorState(error))
    }

    override fun mediaResolutionSuccessful(contentConnections: ContentConnections) {
        // Uses the position and media type current when resolution succeeds, which may differ from
        // the request's if seek or buffering events arrived meanwhile.
        resolutionEventHandler = ResolutionEventHandler(contentConnections, eventBus, mediaPosition!!, playerController, mediaMetadata!!.mediaType)
    }

    fun resumeAndPlay(playRequest: MediaLoad) {
        storeMetaDataFromPlayRequest(playRequest)
        // Unlike load, this neither cancels the scope's coroutines nor publishes a new descriptor;
        // it prepares the controller at the new request's position before resolving.
        playerController.prepareForPlaybackOfNewContent(playRequest.mediaPosition)
        this.resolve(mediaMetadata!!.contentIdentifier)
    }

    fun updateMediaMetadata(mediaMetadataUpdate: BaseDuration): MediaMetadata2? {
        throw NullPointerException()
    }
}
