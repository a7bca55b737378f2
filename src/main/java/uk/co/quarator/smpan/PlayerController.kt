package uk.co.quarator.smpan

import app.metrics.MediaBuffer
import app.metrics.MediaDuration
import app.metrics.MediaPosition
import app.metrics.MediaEncodingInfo
import app.metrics.MediaProgress
import app.metrics.PlaybackRate
import app.scheduling.Interval
import app.scheduling.Scheduler
import eventbus.EventBus
import events.BufferingEvent
import events.PausePressedEvent
import events.PlayPressedEvent
import events.SeekInvokedEvent
import events.StopInvokedEvent
import events.SubtitlesOffEvent
import events.SubtitlesOnEvent
import media.MediaLoad
import media.error.MediaError
import media.metadata.MediaMetadata2
import media.metadata.MediaMetadata2.MediaType
import player.events.ProgressListener
import uk.co.quarator.smpan.media.model.PlaybackSelectionDelegate
import uk.co.quarator.smpan.ui.fullscreen.FullScreenController
import useragent.UserAgentStringBuilder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Drives the player's state machine and holds what its states share: the current decoder, the
 * media type, autoplay, and the scheduler with the intervals of progress updates and of the pause
 * timeout.
 *
 * A new decoder is made for each preparation; the connection resolved for the content then loads
 * its media into the decoder, or hands over its own decoder when it carries one. Each decoder made
 * here goes through the decoder decorator.
 *
 * A load goes through the playback selection delegate, which publishes the request's metadata and
 * resolves its content; the configuration decides whether live content resumes at its last
 * position.
 */
class PlayerController(
    private val eventBus: EventBus,
    private val decoderFactory: DefaultAodMediaDecoderFactory,
    private val userAgentStringBuilder: UserAgentStringBuilder,
    val periodicExecutor: Scheduler,
    val updateInterval: Interval,
    val pauseTimeout: Interval,
    fullScreenController: FullScreenController,
    configuration: Predicate,
    private val decoderDecorator: DecoderDecorator
) : SmpPlayer {

    val fsm = PlayerFsm()

    private var decoder: Player? = null

    private val endedListeners = CopyOnWriteArrayList<EndedListener>()

    /**
     * The consumers put on the event bus for each listener, so the listener can be taken off
     * again. The states are producers of their own class: a listener added while its state is
     * active hears of it at once.
     */
    private val listenerConsumers = mutableMapOf<Any, List<Pair<Class<*>, EventBus.EventConsumer<*>>>>()

    var mediaType: MediaType? = null
        private set

    var autoplay = false

    init {
        fsm.setState(StoppedState(this, eventBus))
    }

    private val playbackSelectionDelegate =
        PlaybackSelectionDelegate(eventBus, fullScreenController, this, configuration)

    /**
     * Prepares new content at the request's position before the request is resolved: content may
     * resolve at once, and its connection then loads into the decoder of this preparation.
     */
    override fun load(mediaLoad: MediaLoad) {
        prepareForPlaybackOfNewContent(mediaLoad.mediaPosition)
        playbackSelectionDelegate.load(mediaLoad)
    }

    fun decoder(): Player? = decoder

    /**
     * Releases the current decoder, if any, and makes a new one.
     */
    fun createDecoder() {
        releaseDecoder()
        decoder = decoderDecorator.decorate(decoderFactory.createDecoder(userAgentStringBuilder))
    }

    fun releaseDecoder() {
        decoder?.release()
        decoder = null
    }

    /**
     * Progress as the decoder reports it; zero while there is no decoder.
     */
    val mediaProgress: MediaProgress
        get() {
            val info = decoder?.getPlaybackInfo() ?: return MediaProgress.zero()
            return MediaProgress(
                MediaDuration(info.duration.milliseconds),
                MediaPosition(info.playbackPosition.milliseconds),
                MediaBuffer(info.bufferedPosition.milliseconds),
                info.isLive
            )
        }

    fun announceMediaProgress(mediaProgress: MediaProgress) {
        eventBus.post(BufferingEvent(mediaProgress))
    }

    fun prepareForPlaybackOfNewContent(mediaPosition: MediaPosition) {
        fsm.state?.prepareToPlayNewContentAtPosition(mediaPosition)
    }

    /**
     * Loads the resolved connection into the decoder being prepared. A connection that carries
     * its own decoder replaces the one made for the preparation.
     */
    fun playFromConnection(connection: ResolvedContentConnection, mediaType: MediaType) {
        this.mediaType = mediaType
        val connectionDecoder = connection.decoder
        if (connectionDecoder != null && connectionDecoder !== decoder) {
            releaseDecoder()
            decoder = connectionDecoder
        }
        decoder?.let {
            fsm.decoderTracker.attach(it)
            it.addPlayerListener(ContentUrl(connection.key.key, connection.key.value))
        }
    }

    /**
     * The connection in use failed: playback moves to the next connection, resuming at the
     * position where the error happened.
     */
    fun CDNfailedOver(connection: ResolvedContentConnection, mediaPosition: MediaPosition, mediaType: MediaType) {
        fsm.state?.failoverTo(mediaPosition)
        playFromConnection(connection, mediaType)
    }

    fun error(error: MediaError) {
        fsm.state?.errorEvent(error)
    }

    override fun seekTo(mediaPosition: MediaPosition) {
        eventBus.post(SeekInvokedEvent())
        fsm.state?.seekToEvent(mediaPosition)
    }

    override fun stop() {
        eventBus.post(StopInvokedEvent())
        fsm.stop()
    }

    fun playbackEnded() {
        for (endedListener in endedListeners) {
            endedListener.onEnded()
        }
    }

    override fun addEndedListener(endedListener: EndedListener) {
        endedListeners.add(endedListener)
    }

    override fun removeEndedListener(endedListener: EndedListener) {
        endedListeners.remove(endedListener)
    }

    override fun setVolume(volume: Float) {
        decoder?.setVolume(volume)
    }

    fun setAudioTrack(audioTrackSettings: AudioTrackSettings) {
        decoder?.setAudioTrack(audioTrackSettings)
    }

    override fun play() {
        eventBus.post(PlayPressedEvent())
        fsm.state?.playEvent()
    }

    override fun pause() {
        eventBus.post(PausePressedEvent())
        fsm.state?.pauseEvent()
    }

    override fun setTargetRate(playbackRate: PlaybackRate) {
        fsm.state?.setPlaybackRate(playbackRate)
    }

    private fun <T> consumer(eventClass: Class<T>, consumer: EventBus.EventConsumer<T>): Pair<Class<*>, EventBus.EventConsumer<*>> =
        eventClass to consumer

    private fun subscribe(listener: Any, consumers: List<Pair<Class<*>, EventBus.EventConsumer<*>>>) {
        removeListener(listener)
        listenerConsumers[listener] = consumers
        for ((eventClass, consumer) in consumers) {
            @Suppress("UNCHECKED_CAST")
            eventBus.subscribe(eventClass as Class<Any>, consumer as EventBus.EventConsumer<Any>)
        }
    }

    private fun removeListener(listener: Any) {
        val consumers = listenerConsumers.remove(listener) ?: return
        for ((eventClass, consumer) in consumers) {
            @Suppress("UNCHECKED_CAST")
            eventBus.unsubscribe(eventClass as Class<Any>, consumer as EventBus.EventConsumer<Any>)
        }
    }

    override fun addErrorStateListener(errorStateListener: ErrorStateListener) {
        subscribe(errorStateListener, listOf(
            consumer(ErrorState::class.java) { errorStateListener.onError(it.smpError) },
            consumer(PreparingState::class.java) { errorStateListener.onRecovered() }
        ))
    }

    override fun removeErrorStateListener(errorStateListener: ErrorStateListener) = removeListener(errorStateListener)

    override fun addLoadingListener(loadingListener: LoadingListener) {
        subscribe(loadingListener, listOf(
            consumer(PreparingState::class.java) { loadingListener.onLoadingStarted() },
            consumer(FailoverState::class.java) { loadingListener.onLoadingStarted() },
            consumer(DecoderReadyState::class.java) { loadingListener.onLoadingFinished() },
            consumer(ActivePlaybackState::class.java) { loadingListener.onLoadingFinished() },
            consumer(PlayingState::class.java) { loadingListener.onLoadingFinished() },
            consumer(PausedState::class.java) { loadingListener.onLoadingFinished() }
        ))
    }

    override fun removeLoadingListener(loadingListener: LoadingListener) = removeListener(loadingListener)

    override fun addMediaEncodingListener(mediaEncodingListener: ListenerHub.MediaEncodingListener) {
        subscribe(mediaEncodingListener, listOf(
            consumer(MediaEncodingInfo::class.java) { mediaEncodingListener.onMediaEncodingInfo(it) }
        ))
    }

    override fun removeMediaEncodingListener(mediaEncodingListener: ListenerHub.MediaEncodingListener) =
        removeListener(mediaEncodingListener)

    override fun addMetadataListener(metadataListener: ListenerHub.MetadataListener) {
        subscribe(metadataListener, listOf(
            consumer(MediaMetadata2::class.java) { metadataListener.onMetadata(it) }
        ))
    }

    override fun removeMetadataListener(metadataListener: ListenerHub.MetadataListener) = removeListener(metadataListener)

    override fun addPausedListener(pausedListener: PausedListener) {
        subscribe(pausedListener, listOf(
            consumer(PausedState::class.java) { pausedListener.onPaused() },
            consumer(PausedAtPositionState::class.java) { pausedListener.onPaused() }
        ))
    }

    override fun removePausedListener(pausedListener: PausedListener) = removeListener(pausedListener)

    override fun addPlayingListener(playingListener: PlayingListener) {
        subscribe(playingListener, listOf(
            consumer(PlayingState::class.java) { playingListener.onPlaying() },
            consumer(PlayingAtPositionState::class.java) { playingListener.onPlaying() },
            consumer(PausedState::class.java) { playingListener.onPlayingStopped() },
            consumer(PausedAtPositionState::class.java) { playingListener.onPlayingStopped() },
            consumer(StoppedState::class.java) { playingListener.onPlayingStopped() }
        ))
    }

    override fun removePlayingListener(playingListener: PlayingListener) = removeListener(playingListener)

    override fun addProgressListener(progressListener: ProgressListener) {
        subscribe(progressListener, listOf(
            consumer(BufferingEvent::class.java) { progressListener.onProgress(it.progress) }
        ))
    }

    override fun removeProgressListener(progressListener: ProgressListener) = removeListener(progressListener)

    override fun addStoppingListener(stoppingListener: StoppingListener) {
        subscribe(stoppingListener, listOf(
            consumer(StoppedState::class.java) { stoppingListener.onStopping() }
        ))
    }

    override fun removeStoppingListener(stoppingListener: StoppingListener) = removeListener(stoppingListener)

    override fun addSubtitlesStatusListener(subtitlesStatusListener: ListenerHub.SubtitlesStatusListener) {
        subscribe(subtitlesStatusListener, listOf(
            consumer(SubtitlesOnEvent::class.java) { subtitlesStatusListener.onSubtitlesEnabled() },
            consumer(SubtitlesOffEvent::class.java) { subtitlesStatusListener.onSubtitlesDisabled() }
        ))
    }

    override fun removeSubtitleStatusListener(subtitlesStatusListener: ListenerHub.SubtitlesStatusListener) =
        removeListener(subtitlesStatusListener)

    override fun addUnpreparedListener(unpreparedListener: UnpreparedListener) {
        subscribe(unpreparedListener, listOf(
            consumer(StoppedState::class.java) { unpreparedListener.onUnprepared() }
        ))
    }
}
