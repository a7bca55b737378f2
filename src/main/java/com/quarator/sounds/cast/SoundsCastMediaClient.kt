/*
 * Adapts a Cast RemoteMediaClient to the app's MediaPlayer interface, so play requests are sent to
 * a Cast receiver instead of a local player. Every load entry point ends in queueTrack, which
 * builds custom data, media info and load options and calls load on the client. Playback state is
 * read from CastPlaybackStateManager, and the init block listens to its state stream to turn an
 * IDLE state with a finished or error reason into the completion or error callbacks. Progress
 * ticks from the client are passed on as Unit events. Positions and durations are given in whole
 * seconds, with live content using wall-clock time.
 */
package com.quarator.sounds.cast

import android.os.Handler
import com.quarator.sounds.cast.mediainfo.SoundsMediaInfoBuilder
import com.quarator.sounds.downloads.NativeDrmDownload
import com.quarator.sounds.playback.PlayRequest
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.playback.PlaybackState
import com.quarator.sounds.playback.MediaPlayer
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import kotlin.concurrent.thread

/**
 * The handler is where completion callbacks run after a status request finishes;
 * currentTimeProvider supplies the clock used for live positions and duration.
 */
class SoundsCastMediaClient(
    private val remoteMediaClient: RemoteMediaClient,
    private val metadataService: MetadataService,
    private val playbackStateManager: CastPlaybackStateManager,
    private val soundsMediaInfoBuilder: SoundsMediaInfoBuilder,
    private val soundsMediaLoadOptionsBuilder: MediaLoadOptionsBuilder = MediaLoadOptionsBuilder(),
    private val soundsMediaSeekOptionsBuilder: MediaSeekOptionsBuilder = MediaSeekOptionsBuilder(),
    private val currentTimeProvider: () -> Long = { System.currentTimeMillis() },
    private val customCastDataFactory: CustomCastDataFactory = CustomCastDataFactory(),
    private val handler: Handler
) : MediaPlayer {

    fun onDestroy() {}

    override fun releaseResources() {
        // Do nothing
    }

    private var onPlaybackEnded: (() -> Unit)? = null
    private var errorListener: ((PlaybackError, PlayableId?) -> Unit)? = null
    // Set by each queueTrack and passed to the error listener, so an error names the item that was
    // loaded last.
    private var currentPlayableId: PlayableId? = null
    private var ready = false
    // When true, isPaused reports false whatever else holds.
    private var suspended = false
    private val progressEvents: Signal<Unit> = Signal()

    val available: Boolean = true

    init {
        // The manager is initialised before its state stream is subscribed to below.
        playbackStateManager.initialise()
        // The interval is 1_000 ms, so progress listeners get about one event per second while
        // media plays.
        remoteMediaClient.addProgressListener(
                RemoteMediaClient.ProgressListener { _, _ ->
                    progressEvents.emit(Unit)
                },
                1_000)

        // Only the IDLE state is acted on; any idle reason other than finished or error triggers
        // no callback.
        stateChangeListeners.subscribe { playbackState ->
            if (playbackState == PlaybackState.IDLE) {
                when (remoteMediaClient.idleReason) {
                    MediaStatus.IDLE_REASON_FINISHED -> {
                        onPlaybackEnded?.invoke()
                    }
                    MediaStatus.IDLE_REASON_ERROR -> {
                        errorListener?.invoke(PlaybackError.Generic("Cast Media Error"), currentPlayableId)
                    }
                }
            }
        }
    }

    private fun seekToMillis(millis: Long) {
        // Clamps the target into 0..streamDuration, so with a 600_000 ms stream a request of
        // 700_000 becomes 600_000 and -5_000 becomes 0.
        val seekMillis = millis.coerceAtMost(remoteMediaClient.streamDuration).coerceAtLeast(0)
        val options = soundsMediaSeekOptionsBuilder.createSeekOptions(seekMillis)
        remoteMediaClient.seek(options)
    }

    private fun setCurrentFromRequest(soundsPlayRequest: PlayRequest) {
        setCurrentPlayableId(soundsPlayRequest.playableId)
    }

    fun getCurrentPlayableId(): PlayableId? {
        return currentPlayableId
    }

    override val progressChangeListeners: Observable<Unit>
        get() = progressEvents

    override val stateChangeListeners: Observable<PlaybackState>
        get() = playbackStateManager.stateEvents()

    fun setCurrentPlayableId(playableId: PlayableId?) {
        currentPlayableId = playableId
    }

    fun setSuspended(suspended: Boolean) {
        this.suspended = suspended
    }

    // await blocks, so it runs on a new thread; the result is then posted to the handler so the
    // state refresh and the callback run there, with the refresh first so the callback sees
    // current state.
    override fun addCompletionCallback(callback: () -> Unit) {
        val result: PendingResult<RemoteMediaClient.MediaChannelResult> = remoteMediaClient.requestStatus()
        thread {
            result.await()
            handler.post {
                playbackStateManager.refreshState()
                callback.invoke()
            }
        }
    }

    override var eventHandler: ((PlaybackError, PlayableId?) -> Unit)?
        get() = errorListener
        set(value) {
            this.errorListener = value
        }

    override fun queueTrack(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, autoPlay: Boolean) {
        // The id is stored before loading so that an error reported for this load carries it.
        setCurrentFromRequest(soundsPlayRequest)
        val vpid = soundsPlayRequest.playableId.vpid.stringValue

        // startPosition is taken as milliseconds with no scaling. It goes into the media info,
        // separate from the load-options play position below.
        val startPositionMs = soundsPlayRequest.startPosition?.toLong() ?: 0L

        val customData = customCastDataFactory.createCustomData(soundsPlayRequest, metadataService.currentMetadata())

        // Unlike the media-info value, this is scaled from seconds, so a startPosition of 30 gives
        // 30_000 ms.
        val playPositionMs = 1000 * (soundsPlayRequest.startPosition ?: 0).toLong()
        val mediaLoadOptions = soundsMediaLoadOptionsBuilder.createLoadOptions(playPositionMs, autoPlay)

        val mediaInfo = soundsMediaInfoBuilder.build(vpid, startPositionMs, metadataService.currentMetadata(), customData)

        remoteMediaClient.load(mediaInfo, mediaLoadOptions)

        // Without autoplay, once the status request returns, the item is stopped or paused
        // depending on shouldStop.
        if (!autoPlay) {
            addCompletionCallback {
                if (soundsPlayRequest.shouldStop) {
                    stop()
                } else {
                    pause()
                }
            }
        }
    }

    // True only when the loaded media's custom data holds a vpid equal to the given metadata's
    // vpid; a null at any step gives false.
    override fun canPlay(metadata: PlayableMetadata?): Boolean {
        // Nothing counts as loaded while the player is idle
        if (isCompleted) return false

        return remoteMediaClient.mediaInfo?.customData?.let { customData ->
            CustomCastDataFactory().getVpid(customData)?.let { customDataVpid ->
                customDataVpid == metadata?.id?.vpid?.stringValue
            }
        } ?: false
    }

    override fun prepareTrack(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, autoPlay: Boolean) {
        queueTrack(soundsPlayRequest, context, autoPlay)
    }

    // Delegates to the MediaPlayer interface's own reset.
    override fun reset() { super.reset() }
    override fun playDownloaded(soundsPlayRequest: PlayRequest, download: NativeDrmDownload?, context: ProgrammeContext?, autoPlay: Boolean) {
        queueTrack(soundsPlayRequest, context, autoPlay)
    }

    // Counts as completed when nothing is loaded on the receiver or the state is STOPPED or IDLE.
    override val isCompleted: Boolean
        get() = remoteMediaClient.mediaInfo == null ||
            playbackStateManager.currentState() === PlaybackState.STOPPED ||
            playbackStateManager.currentState() === PlaybackState.IDLE

    override val playbackState: PlaybackState
        get() = playbackStateManager.currentState()

    // The receiver's loading state is reported as buffering.
    override val isLoading: Boolean
        get() = playbackStateManager.currentState() == PlaybackState.BUFFERING

    // For live content this returns wall-clock seconds since the epoch, matching
    // currentPosition. On-demand milliseconds are truncated, so 125_900 becomes 125.
    override val duration: Int
        get() {
            val metadata = metadataService.currentMetadata()
            return if (metadata?.isLive == true) {
                (currentTimeProvider() / 1000).toInt()
            } else {
                (remoteMediaClient.streamDuration / 1000.0).toInt()
            }
        }

    override fun prepareStream(soundsPlayRequest: PlayRequest, context: ProgrammeContext?) {
        queueTrack(soundsPlayRequest, context, true)
    }

    override val isReady: Boolean
        get() = ready

    // Suspension takes priority; for live content the result follows isReady, and any other
    // content reports true.
    override val isPaused: Boolean
        get() {
            if (suspended) return false

            return when {
                metadataService.currentMetadata()?.isLive == true -> isReady
                else -> true
            }
        }

    override fun pause() {
        remoteMediaClient.pause()
    }

    override fun play() {
        remoteMediaClient.play()
    }

    override var completionCallback: (() -> Unit)?
        get() = onPlaybackEnded
        set(value) {
            onPlaybackEnded = value
        }

    // On-demand position is the client's approximate position in ms, truncated to seconds, so
    // 59_999 gives 59.
    override val currentPosition: Int
        get() {
            val metadata = metadataService.currentMetadata()

            return when {
                // Live position is the current wall-clock time in seconds, so it moves in step
                // with duration.
                metadata?.isLive == true -> (currentTimeProvider() / 1000).toInt()
                else -> (remoteMediaClient.approximateStreamPosition / 1000.0).toInt()
            }
        }

    // Seconds become milliseconds, so 90 gives 90_000, which seekToMillis then clamps to the
    // stream length.
    override fun seekTo(positionInSeconds: Int) {
        seekToMillis(positionInSeconds.toLong() * 1000)
    }

    override fun stop() {
        remoteMediaClient.stop()
    }

    // The result depends only on whether the current metadata is live; the position argument is
    // not read.
    override fun isPositionValid(position: Int): Boolean {
        return metadataService.currentMetadata()?.isLive == true
    }

    // Only the stored id is cleared; nothing is sent to the receiver.
    override fun skipToNext() {
        setCurrentPlayableId(null)
    }

    override fun preparePlayback(soundsPlayRequest: PlayRequest, context: ProgrammeContext?) {
        queueTrack(soundsPlayRequest, context, true)
    }

    override fun playFromUrl(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, assetUrl: String, playImmediately: Boolean) {
        queueTrack(soundsPlayRequest, context, playImmediately)
    }

    // Wraps the Cast builder so the constructor can take a replacement, for example in tests.
    class MediaLoadOptionsBuilder {
        fun createLoadOptions(playPosition: Long, autoplay: Boolean): MediaLoadOptions {
            return MediaLoadOptions.Builder()
                .setPlayPosition(playPosition)
                .setAutoplay(autoplay)
                .build()
        }
    }

    // Builds seek options holding only a position in milliseconds; other seek settings stay at the
    // builder's defaults.
    class MediaSeekOptionsBuilder {
        fun createSeekOptions(position: Long): MediaSeekOptions {
            return MediaSeekOptions.Builder().setPosition(position).build()
        }
    }
}
