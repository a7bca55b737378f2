/*
 * Drives an SmpPlayer one item at a time. load stops the player, resets per-request state, gets a
 * MediaLoad from the PlayRequestFactory and records the request so reloadLast can rebuild it. SMP
 * progress callbacks store position and length in SMP seconds, where -1 means not yet reported.
 * The public getters convert these to Sounds seconds through TimestampAdjuster. Each progress tick
 * is republished as a ProgressEvent once metadata has supplied a vpid. State, error and ended
 * listeners live in the SmpWrapper, and while it reports empty the controller counts as
 * transitioning.
 */
package playback2

import app.broadcast.ProgrammeId
import app.broadcast.StationId
import app.broadcast.VersionPid
import app.concurrency.ListenerSet
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import app.metrics.PlaybackRate
import app.playback10.MediaContext2
import app.playback10.PlaybackError
import app.playback10.PlaybackPosition
import app.playback10.PlaybackRequest
import app.playback10.PlaybackState
import app.playback10.ProgressEvent
import media.metadata.MediaMetadata2
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uk.co.quarator.smpan.SmpPlayer

class SmpPlayerController(
        private val smp: SmpPlayer,
        private val playRequestFactory: PlayRequestFactory,
        private val stateManager: SmpWrapper,
        private val smpTimestampAdjuster: TimestampAdjuster,
        private val coroutineScope: CoroutineScope
) {
    private var errorListener: ((PlaybackError, ProgrammeId?) -> Unit)? = null

    var onErrorListener: ((PlaybackError, ProgrammeId?) -> Unit)?
        get() = errorListener
        set(value) {
            errorListener = value
        }
    /**
     * Requested duration in seconds, reported by durationSeconds until the player supplies a
     * length.
     */
    private var requestedDurationSeconds: SoundsTimestamp = 0
    /**
     * Start offset of the request in seconds (0 when none), reported as the position until the
     * player supplies one.
     */
    private var sourceDurationSeconds: SoundsTimestamp = 0
    /**
     * Length in SMP seconds, -1 until known; every positive assignment fires onReadyCallback, so
     * that callback must clear itself to run only once.
     */
    private var lengthSeconds: SmpTimestamp = -1
        set(value) {
            field = value
            if (lengthSeconds > 0) {
                onReadyCallback?.invoke()
            }
        }
    /**
     * A length of -1 falls back to the requested duration; otherwise it is converted, so 3600
     * stays 3600 because it is below the epoch threshold.
     */
    val durationSeconds
        get() = lengthSeconds.let {
            if (it == -1) requestedDurationSeconds else smpTimestampAdjuster.toSoundsTimestamp(it)
        }
    val currentPositionSeconds
        get() = positionSeconds.let {
            if (it == -1) sourceDurationSeconds else smpTimestampAdjuster.toSoundsTimestamp(it)
        }

    private var isAutoPlay = false
    val state get() = stateManager.state
    private var onReadyCallback: (() -> Unit)? = null
    var onEndedListener: (() -> Unit)?
        get() = stateManager.endedListener
        set(value) {
            stateManager.endedListener = value
        }
    private var lastPlayRequest: LastPlayRequestInfo? = null
    private var lastMediaContext: MediaContext2? = null
    val isTransitioning get() = stateManager.isEmpty()
    private var currentVpid: VersionPid? = null
    /**
     * Last reported position in SMP seconds; -1 after a load until the player reports one.
     */
    private var positionSeconds: SmpTimestamp = -1
    val progressObservable = ListenerSet<ProgressEvent>()
    val stateObservable get() = stateManager.stateListeners
    val isSeekable = true
    val isPausable = true

    init {
        stateManager.registerListeners()
        // Wrapper errors are forwarded with the playable id of the latest request, or null before
        // any load or after reset.
        stateManager.errorListener = { error ->
            onErrorListener?.invoke(error, lastPlayRequest?.playbackRequest?.playableId)
        }
        // Dropping the callback on error stops a later positive length from starting playback of a
        // failed load.
        stateObservable.addListener { newState ->
            when (newState) {
                PlaybackState.ERROR -> onReadyCallback = null
                else -> {
                }
            }
        }
        smp.addMetadataListener { metadata ->
            onMetadata(metadata)
        }
        smp.addProgressListener { progress ->
            onProgress(progress)
        }
    }

    var playbackRate = 1f
        set(value) {
            val playbackRate = PlaybackRate(value)
            smp.setTargetRate(playbackRate)
            field = value
        }
    fun isCurrentVpid(vpid: VersionPid) = when {
        isTransitioning -> false
        else -> lastPlayRequest?.vpid == vpid
    }
    /**
     * Compares raw SMP seconds; with length 3600 and position 3590, a threshold of 15 gives true.
     */
    fun isNearEnd(thresholdSeconds: Int) = lengthSeconds - positionSeconds < thresholdSeconds
    /**
     * Per-request state and any pending ready callback from an earlier load are cleared before the
     * factory is awaited.
     */
    suspend fun load(playbackRequest: PlaybackRequest, stationId: StationId?, playOnLoad: Boolean, mediaContext: MediaContext2?) {
        smp.stop()
        prepareRequest(playbackRequest, stationId, mediaContext)
        onReadyCallback = null
        val mediaLoad = when {
            // Live streams without a start position load paused and start playing once a length is known
            playbackRequest.isLive && playbackRequest.initialPosition is PlaybackPosition.Indeterminate && playOnLoad -> {
                // Clears itself before calling play, because every later progress tick with a
                // positive length would invoke it again.
                onReadyCallback = {
                    onReadyCallback = null
                    play()
                }
                playRequestFactory.create(playbackRequest, false, mediaContext)
            }
            else -> playRequestFactory.create(playbackRequest, playOnLoad, mediaContext)
        }
        smp.load(mediaLoad)
    }
    fun pause() = smp.pause()
    fun stop() = smp.stop()
    fun play() = smp.play()
    /**
     * Restarts the last request at the current Sounds position, playing only if the state is
     * PLAYING when the coroutine runs. It does nothing after reset, or when the last load had no
     * media context.
     */
    fun reloadLast() {
        val last = lastPlayRequest
        val mediaContext = lastMediaContext
        if (last != null && mediaContext != null) {
            coroutineScope.launch {
                val startOffset = PlaybackPosition.Determinate(Duration.ofSeconds(currentPositionSeconds.toLong()))
                val playbackRequest = last.playbackRequest.copy(initialPosition = startOffset)
                load(playbackRequest, last.stationId, state == PlaybackState.PLAYING, mediaContext)
            }
        }
    }
    /**
     * Clears request and timing state so the getters fall back to zero; the media context and
     * listeners are kept.
     */
    fun reset() {
        lastPlayRequest = null
        isAutoPlay = false
        positionSeconds = -1
        lengthSeconds = -1
        sourceDurationSeconds = 0
        requestedDurationSeconds = 0
    }
    fun resetPositionToStart() {
        positionSeconds = 0
    }
    /**
     * lengthSeconds is already in SMP seconds, so no conversion is applied.
     */
    fun seekToEnd() {
        seekToSeconds(lengthSeconds, false)
    }
    fun seekToPosition(positionInSeconds: Int) {
        seekToSeconds(positionInSeconds, true)
    }
    /**
     * While transitioning, the value is stored unconverted and unclamped. Otherwise it is
     * converted if asked and clamped to 0..lengthSeconds: with length 3600, 4000 becomes 3600 and
     * -5 becomes 0, and with length -1 every value becomes 0.
     */
    private fun seekToSeconds(positionInSeconds: Int, adjustForSmp: Boolean) {
        if (isTransitioning) {
            positionSeconds = positionInSeconds
        } else {
            val clampedSeconds = when {
                adjustForSmp -> smpTimestampAdjuster.toSmpTimestamp(positionInSeconds)
                else -> positionInSeconds
            }.coerceAtMost(lengthSeconds).coerceAtLeast(0)
            val position = MediaPosition.fromMilliseconds(clampedSeconds * 1000L)
            positionSeconds = clampedSeconds
            smp.seekTo(position)
        }
    }
    private fun prepareRequest(playbackRequest: PlaybackRequest, stationId: StationId?, mediaContext: MediaContext2?) {
        // Only whole seconds are kept, so a 90.5 s duration becomes 90.
        requestedDurationSeconds = playbackRequest.duration?.let { it.seconds.toInt() } ?: 0
        // A Determinate position with a null value, or any other position type, counts as 0.
        sourceDurationSeconds = when (val startOffset = playbackRequest.initialPosition) {
            is PlaybackPosition.Determinate -> startOffset.value?.seconds?.toInt() ?: 0
            else -> 0
        }
        lengthSeconds = -1
        positionSeconds = -1
        lastPlayRequest = LastPlayRequestInfo(playbackRequest.playableId.vpid, playbackRequest, stationId)
        lastMediaContext = mediaContext
        isAutoPlay = playbackRequest.isLive
    }
    private fun onMetadata(metadata: MediaMetadata2?) {
        // Null metadata or a null description clears the vpid, which stops progress events.
        currentVpid = metadata?.description?.toString()?.let(::VersionPid)
    }
    private fun onProgress(progress: MediaProgress?) {
        if (progress != null) {
            // Integer division truncates, e.g. 90500 ms gives 90.
            positionSeconds = (progress.positionMillis / 1000).toInt()
            // Assigning the length here is what fires a pending ready callback.
            lengthSeconds = (progress.duration.millis / 1000).toInt()
            currentVpid?.let { nonNullVpid ->
                val event = ProgressEvent(
                        nonNullVpid,
                        position = Duration.ofSeconds(currentPositionSeconds.toLong()),
                        duration = Duration.ofSeconds(durationSeconds.toLong())
                )
                progressObservable.notifyListeners(event)
            }
        }
    }
    private data class LastPlayRequestInfo(
            val vpid: VersionPid,
            val playbackRequest: PlaybackRequest,
            val stationId: StationId?
    )
    companion object
}
