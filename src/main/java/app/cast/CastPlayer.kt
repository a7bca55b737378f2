/*
 * Drives playback on a Cast receiver through RemoteMediaClient and reports back through the
 * SoundsMediaPlayer interface. Load, play, pause, seek and stop commands go to the remote client,
 * while player state comes from PlaybackStateMonitor, which is registered for status updates at
 * construction. A one-second progress listener turns receiver positions into ProgressEvents for
 * eventFlow and the position updater. A state listener turns entry into IDLE into completion or
 * error callbacks. load relies on requestStatusThen to refresh state on the handler thread before
 * it applies the stored rate and the play-on-load choice.
 */
package app.cast

import android.os.Handler
import app.broadcast.ProgrammeId
import app.broadcast.StationId
import app.broadcast.VersionPid
import app.common2.ChangeNotifierImpl
import app.debounce.ChangeNotifier
import app.playback.model.PlaybackError
import app.playback.model.PlaybackRequest
import app.playback.model.PlayerState
import app.playback.model.Progress
import app.playback.model.ProgressEvent
import app.playback5.MetadataChangeObserver
import app.position.ProgressEventHandler
import cast.CastMediaInfoFactory
import com.quarator.sounds.playback.MediaContext
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import java.time.Duration
import java.time.Instant
import kotlin.concurrent.thread
import playback.control.SoundsMediaPlayer

class CastPlayer(
    private val remoteMediaClient: RemoteMediaClient,
    private val metadataService: MetadataChangeObserver,
    private val onDemandPositionUpdater: ProgressEventHandler,
    private val playbackStateManager: PlaybackStateMonitor,
    private val soundsMediaInfoBuilder: CastMediaInfoFactory,
    private val soundsMediaLoadOptionsBuilder: CastPlayer.MediaLoadOptionsBuilder = CastPlayer.MediaLoadOptionsBuilder(),
    private val soundsMediaSeekOptionsBuilder: CastPlayer.MediaSeekOptionsBuilder = CastPlayer.MediaSeekOptionsBuilder(),
    private val currentTimeProvider: () -> Instant = { Instant.now() },
    private val customCastDataFactory: PlayJsonBuilder = PlayJsonBuilder(),
    private val handler: Handler
) : SoundsMediaPlayer {
    private var completion: (() -> Unit)? = null
    private var errorHandler: ((PlaybackError, ProgrammeId?) -> Unit)? = null
    // Whole seconds from the last progress callback seen while PLAYING; when the metadata is live
    // it holds wall-clock epoch seconds instead.
    private var positionSeconds: Int = 0
    private var durationSeconds: Int = 0

    // Programme passed to the error listener; load sets it and clear resets it to null.
    private var currentItem: ProgrammeId? = null
    private var mediaChanging = false
    // Set after each load's status refresh, and true only when the receiver reports media info.
    private var active = false

    override val eventFlow: ChangeNotifierImpl<ProgressEvent> = ChangeNotifierImpl()

    // Last value given to volume, kept so that load can reapply it as the receiver's playback
    // rate.
    private var playbackRate: Float = 1.0F

    init {
        playbackStateManager.registerStatusListener()
        // Progress is polled every 1000 ms, but onProgress ignores callbacks unless the state is
        // PLAYING.
        remoteMediaClient.addProgressListener({position, duration -> onProgress(position, duration) }, 1000)

        // The monitor notifies only on a change, so this runs once per transition into IDLE; idle
        // reasons other than finished or error trigger nothing.
        stateFlow.addListener {playbackState: PlayerState ->
            if (playbackState == PlayerState.IDLE) {
                when (remoteMediaClient.idleReason) {
                    MediaStatus.IDLE_REASON_FINISHED ->
                        completion?.let { it() }
                    MediaStatus.IDLE_REASON_ERROR ->
                        errorHandler?.let {it(PlaybackError.FatalError("Cast Media Error"), currentItem)}
                }
            }
        }
    }

    private fun seekClamped(positionInMilliseconds: Long) {
        val maxDuration = remoteMediaClient.streamDuration
        // Upper bound first, then lower: with a streamDuration of 120000, seekTo(300) asks for
        // 300000 ms and seeks to 120000; a negative request or bound ends at 0.
        val seekPosition = positionInMilliseconds.coerceAtMost(maxDuration).coerceAtLeast(0)
        val seekOptions = soundsMediaSeekOptionsBuilder.buildSeekOptions(seekPosition)
        remoteMediaClient.seek(seekOptions)
    }

    override fun stop() {
        remoteMediaClient.stop()
    }

    override fun seekToLive() {
    }

    override fun clear() {
        currentItem = null
    }

    override fun seekTo(positionInSeconds: Int) {
        seekClamped(positionInSeconds * 1000L)
    }

    override fun isWithinLiveThreshold(thresholdSeconds: Int): Boolean {
        return metadataService.currentMetadata?.isLive ?: false
    }

    override val state: PlayerState
        get() = playbackStateManager.getState()

    override var errorListener: ((PlaybackError, ProgrammeId?) -> Unit)?
        get() = errorHandler
        set(listener) {
            errorHandler = listener
        }

    override var volume: Float
        get() = playbackRate
        set(value) {
            playbackRate = value
            remoteMediaClient.setPlaybackRate(value.toDouble())
        }

    override fun isPlayingVpid(vpid: VersionPid): Boolean {
        // Returns false when idle, or when the receiver's media has no custom data or no readable
        // vpid; otherwise it compares that vpid with the requested one.
        return if (isIdle()) {
            false
        } else {
            val currentVpid = remoteMediaClient.mediaInfo?.customData?.let {customData ->
                PlayJsonBuilder().getVpid(customData)?.let {
                    it == vpid.value
                }
            }

            currentVpid ?: false
        }
    }

    override val isLiveStream: Boolean
        get() = !mediaChanging

    override fun pause() {
        remoteMediaClient.pause()
    }

    fun setMediaChanging(value: Boolean) {
        mediaChanging = value
    }

    /** Calls [callback] on the handler once the remote status has been refreshed. */
    fun requestStatusThen(callback: () -> Unit) {
        val result = remoteMediaClient.requestStatus()
        // await blocks, so it runs on a separate thread; posting to handler returns the state
        // refresh and the callback to the handler's thread.
        thread {
            result.await()
            handler.post {
                // Refreshes the monitor from the newly received status before callback reads
                // state.
                playbackStateManager.updateState()
                callback()
            }
        }
    }

    // True when the receiver has no media loaded or the monitor reports STOPPED or IDLE.
    fun isIdle(): Boolean {
        return (
            (remoteMediaClient.mediaInfo == null) ||
            (playbackStateManager.getState() == PlayerState.STOPPED) ||
            (playbackStateManager.getState() == PlayerState.IDLE)
        )
    }

    override suspend fun load(
        playRequest: PlaybackRequest,
        stationId: StationId?,
        playOnLoad: Boolean,
        mediaContext: MediaContext?
    ) {
        // Set first, so that an error reported while this item loads names this request's
        // programme.
        setItemFromRequest(playRequest)
        val vpid = playRequest.playableId.vpid.value

        // A request without a duration sends 0 seconds to the media info builder.
        val durationSeconds = playRequest.duration?.seconds ?: 0
        val customData = customCastDataFactory.buildPlayJson(playRequest, metadataService.currentMetadata)
        val loadOptions = soundsMediaLoadOptionsBuilder.buildLoadOptions(playRequest.initialPosition, playOnLoad)
        val mediaInfo = soundsMediaInfoBuilder.createMediaInfo(vpid, durationSeconds, metadataService.currentMetadata, customData)

        remoteMediaClient.load(mediaInfo, loadOptions)
        // After the refresh, records whether the receiver has media and reapplies the stored rate.
        // When playOnLoad is false, it stops live items and pauses the others.
        requestStatusThen {
            active = remoteMediaClient.mediaInfo != null
            remoteMediaClient.setPlaybackRate(volume.toDouble())
            if (!playOnLoad) {
                if (playRequest.isLive) {
                    stop()
                } else {
                    pause()
                }
            }
        }
    }

    override var completionListener: (() -> Unit)?
        get() = completion
        set(listener) {
            completion = listener
        }

    override fun play() {
        remoteMediaClient.play()
    }

    override val position: Int
        get() = positionSeconds

    override fun prepare() {
    }

    override val duration: Int
        get() = durationSeconds

    override val isMediaLoaded: Boolean
        get() = active

    override val stateFlow: ChangeNotifier<PlayerState>
        get() = playbackStateManager.getStateFlow()

    private fun setItemFromRequest(playRequest: PlaybackRequest) {
        val currentTimestamp = playRequest.playableId
        currentItem = currentTimestamp
    }

    private fun onProgress(positionMs: Long, durationMs: Long) {
        if (
            state == PlayerState.PLAYING
        ) {
            // Live streams report the current wall-clock time instead of the stream position
            val metadata = metadataService.currentMetadata
            // For example, 65900 ms of position becomes 65 s through integer division, which
            // truncates the fraction.
            if (metadata != null && metadata.isLive)  {
                positionSeconds = currentTimeProvider().epochSecond.toInt()
                durationSeconds = currentTimeProvider().epochSecond.toInt()
            } else {
                positionSeconds = (positionMs / 1000L).toInt()
                durationSeconds = (durationMs / 1000L).toInt()
            }

            val mediaInfo = remoteMediaClient.mediaInfo
            // Events are published only when the receiver's media has a content id, which is used
            // as the VersionPid. Both listeners get the same event.
            mediaInfo?.let {it.contentId?.let {
                val vpid = VersionPid(it)
                // These read the fields just set, through the duration and position properties.
                val durationInterface = Duration.ofSeconds(duration.toLong())
                val positionInterface = Duration.ofSeconds(position.toLong())
                val progressEvent = ProgressEvent(vpid, positionInterface, durationInterface)
                eventFlow.notifyListeners(progressEvent)
                onDemandPositionUpdater.onProgressEvent(progressEvent)
            }}
        }
    }

    class MediaSeekOptionsBuilder {
        fun buildSeekOptions(seekPositionMs: Long): MediaSeekOptions {
            return MediaSeekOptions.Builder().setPosition(seekPositionMs).build()
        }
    }

    class MediaLoadOptionsBuilder {
        fun buildLoadOptions(initialPosition: Progress, playOnLoad: Boolean): MediaLoadOptions {
            val builder = MediaLoadOptions.Builder()
            // Only a determinate initial position sets a start offset; otherwise no play position
            // is given. Autoplay follows playOnLoad.
            if (initialPosition is Progress.Determinate){
                builder.setPlayPosition(initialPosition.value.toMillis())
            }
            return builder.setAutoplay(playOnLoad).build()
        }
    }

    private companion object
}
