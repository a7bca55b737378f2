/*
 * Adapts an SmpPlayer to the app's MediaPlayer interface by turning each play request into a
 * player load and passing play, pause, seek and stop calls through to it. Every load first resets
 * the startup state through applyRequestState and then gives smp a request built by a media
 * selector client or by the native DRM factory. A progress listener stores the position and live
 * edge in whole seconds. Until the first progress event, the value -1 makes the getters report the
 * request's own start position and duration. Each change is posted to mainHandler, which emits
 * positionChanged and runs any pendingAction; the loadAndPlay methods use that action to delay
 * playback until a positive live edge is known.
 */
package com.quarator.sounds.playback.smp

import android.os.Handler
import com.quarator.sounds.downloads.NativeDrmDownload
import com.quarator.sounds.downloads.nativedrm.NativeDrmPlayRequestFactory
import com.quarator.sounds.playback.MediaPlayer
import com.quarator.sounds.playback.PlayRequest
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.playback.PlaybackState
import com.quarator.sounds.playback.mediaselector.SoundsMediaSelectorClientFactory
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.util.Signal
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import player.events.ProgressListener
import uk.co.quarator.smpan.SmpPlayer

class SoundsSMPClient(
    private val smp: SmpPlayer,
    private val stateManager: PlayerStateManager,
    private val mediaSelectorClientFactory: SoundsMediaSelectorClientFactory,
    private val nativeDrmPlayRequestFactory: NativeDrmPlayRequestFactory,
    private val mainHandler: Handler
) : MediaPlayer {

    /**
     * Converts between the positions the player reports and the positions passed to a seek: the
     * offset is added before a live seek and removed again by the getters.
     */
    companion object LivePositions {
        // Positions at or above this value belong to a live stream
        private const val LIVE_POSITION_PREFIX = 1000000000
        // Added to live positions when seeking and removed again when reporting them
        const val LIVE_EDGE_OFFSET = 37
        fun isLivePosition(position: Int): Boolean {
            return position >= LIVE_POSITION_PREFIX
        }
    }

    // Startup state
    private var requestStartPosition: Int = 0
    private var requestDuration: Int = 0
    var currentPlayableId: PlayableId? = null
    // This is set when a PlaybackRequest is handled (ie. loadMedia(), loadDownloaded(), ...)
    private var isRequestFlagSet = false

    // Life cycle callbacks
    override var errorCallback: ((error: PlaybackError, playableId: PlayableId?) -> Unit)? = null
    override val positionChanged: Signal<Unit> = Signal()
    override var readyCallback: (() -> Unit)?
        get() = stateManager.readyCallback
        set(value) {
            stateManager.readyCallback = value
        }
    override val playbackStateSignal: Signal<PlaybackState>
        get() = stateManager.playbackStateSignal()

    // Playback State
    override val isReady: Boolean
        get() = false
    private var currentPosition: Int = -1
    private var liveEdge: Int = -1

    /**
     * A value of -1 means no progress has arrived yet, so the requested start is returned instead.
     * A stored live position of 1000000100 is reported as 1000000063.
     */
    override val currentPositionSeconds: Int
        get() {
            return when (currentPosition) {
                -1 -> requestStartPosition
                else -> {
                    if (LivePositions.isLivePosition(currentPosition))
                        currentPosition - LivePositions.LIVE_EDGE_OFFSET
                    else
                        currentPosition
                }
            }
        }

    /**
     * Works the same way as currentPositionSeconds, but falls back to the request's duration when
     * liveEdge is -1.
     */
    override val durationSeconds: Int
        get() {
            return when (liveEdge) {
                -1 -> requestDuration
                else -> {
                    if (LivePositions.isLivePosition(liveEdge))
                        liveEdge - LivePositions.LIVE_EDGE_OFFSET
                    else
                        liveEdge
                }
            }
        }

    /**
     * Errors are reported with whichever playable is current when they fire. An ERROR state drops
     * a deferred action so it cannot start playback later.
     */
    init {
        stateManager.initialise()
        stateManager.setErrorListener {
            errorCallback?.invoke(it, currentPlayableId)
        }
        playbackStateSignal.addListener {
            if (it == PlaybackState.ERROR) {
                pendingAction = null
            }
        }
        smp.addProgressListener(object : ProgressListener {
            override fun onProgress(event: MediaProgress) {
                // Milliseconds are truncated to whole seconds, so 125999 ms becomes 125.
                setCurrentPosition((event.positionMillis / 1000).toInt())
                // The live edge is divided by 1000, so 125000 becomes 125 seconds.
                setLiveEdge((event.duration.millis / 1000).toInt())
            }
        })
    }

    /**
     * Runs on the main thread after each change to the live edge. It clears itself once liveEdge
     * is above 0, so it takes effect only once.
     */
    private var pendingAction: (() -> Unit)? = null


    override val playbackState: PlaybackState
        get() = stateManager.playbackState()

    override val isLoading: Boolean
        get() = stateManager.isLoading()

    override val isSeekable: Boolean
        get() = true

    /**
     * Returns false while loading and when no playable is current; otherwise it compares vpids.
     */
    override fun isSameItem(metadata: PlayableMetadata?): Boolean {
        return if (isLoading) {
            false
        } else {
            return currentPlayableId?.let { it.vpid == metadata?.id?.vpid } ?: false
        }
    }

    override fun isActive(): Boolean {
        // Without the request flag the player always counts as active
        if (!this.isRequestFlagSet) {
            return true
        }

        // isSeekable is always true here, so the result depends only on the state not being
        // STOPPED or IDLE.
        return isSeekable && !(arrayOf(PlaybackState.STOPPED, PlaybackState.IDLE).contains(playbackState))
    }

    /**
     * This is the only loader that asks for a client with expired versions disallowed.
     */
    override fun loadMedia(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, autoplay: Boolean) {
        applyRequestState(soundsPlayRequest)
        val mediaSelector = mediaSelectorClientFactory.createClient(
            playRequest = soundsPlayRequest,
            allowExpiredVersions = false,
            stationId = context?.stationId
        )
        smp.load(mediaSelector.playRequest(soundsPlayRequest))
        if (autoplay) {
            smp.play()
        }
    }

    override fun loadOnDemand(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, autoplay: Boolean) {
        applyRequestState(soundsPlayRequest)
        val mediaSelector = mediaSelectorClientFactory.createClient(
            playRequest = soundsPlayRequest,
            allowExpiredVersions = true,
            stationId = context?.stationId
        )
        smp.load(mediaSelector.onDemandPlayRequest(soundsPlayRequest))
        if (autoplay) {
            smp.play()
        }
    }

    override fun loadDownloaded(soundsPlayRequest: PlayRequest, download: NativeDrmDownload?, context: ProgrammeContext?, autoplay: Boolean) {
        applyRequestState(soundsPlayRequest)
        // With a null download, the state is still reset but nothing is loaded or played.
        if (download != null) {
            smp.load(nativeDrmPlayRequestFactory.createPlayRequest(download, soundsPlayRequest.startPosition()))
            if (autoplay) {
                smp.play()
            }
        }
    }

    override fun loadFromAssetUrl(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, assetUrl: String, autoplay: Boolean) {
        applyRequestState(soundsPlayRequest)
        val mediaSelector = mediaSelectorClientFactory.createClient(
            playRequest = soundsPlayRequest,
            allowExpiredVersions = true,
            stationId = context?.stationId
        )
        smp.load(mediaSelector.assetPlayRequest(soundsPlayRequest, assetUrl))
        if (autoplay) {
            smp.play()
        }
    }

    override fun loadAndPlayFromPosition(soundsPlayRequest: PlayRequest, context: ProgrammeContext?) {
        // The action is installed before loadMedia. The reset inside loadMedia sets liveEdge to
        // -1, and the liveEdge > 0 guard keeps the action waiting until progress reports a real
        // edge. Playback starts first and the seek follows.
        pendingAction = {
            if (liveEdge > 0) {
                pendingAction = null
                play()
                soundsPlayRequest.startPosition()?.let {
                    seekTo(it)
                }
            }
        }
        loadMedia(soundsPlayRequest, context, autoplay = false)
    }

    override fun loadAndPlayFromLiveEdge(soundsPlayRequest: PlayRequest, context: ProgrammeContext?) {
        // Here the seek to the live edge happens before play, which is the reverse of
        // loadAndPlayFromPosition.
        pendingAction = {
            if (liveEdge > 0) {
                pendingAction = null
                seekToLiveEdge()
                play()
            }
        }
        loadMedia(soundsPlayRequest, context, autoplay = false)
    }

    override fun play() {
        smp.play()
    }

    override fun pause() {
        smp.pause()
    }

    override fun seekTo(positionInSeconds: Int) {
        seekInternal(positionInSeconds, true)
    }

    override fun seekToLiveEdge() {
        // liveEdge already holds the player's own value, so the live offset is not added again.
        seekInternal(liveEdge, adjustForLiveEdge = false)
    }

    /**
     * While loading, only the position is recorded and smp is not asked to seek. Otherwise the
     * position is offset if it is live, clamped to the range 0 to liveEdge, and converted to
     * milliseconds. For example, seeking to 50 with a live edge of 40 sends 40000 ms. If liveEdge
     * is still -1, clamping yields 0.
     */
    private fun seekInternal(position: Int, adjustForLiveEdge: Boolean) {
        if (this.isLoading) {
            setCurrentPosition(position)
        } else {
            var seekPos = if (adjustForLiveEdge) adjustForLiveOffset(position) else position
            seekPos = seekPos.coerceAtMost(liveEdge)
            seekPos = seekPos.coerceAtLeast(0)
            val playGarden = MediaPosition.fromMilliseconds(seekPos.toLong() * 1000)
            setCurrentPosition(seekPos)
            smp.seekTo(playGarden)
        }
    }

    override fun isNearLiveEdge(withinSeconds: Int): Boolean {
        // Uses the stored values without removing the offset. A live edge of 300, a position of
        // 290 and withinSeconds of 15 give 10 < 15, so the result is true.
        return liveEdge - currentPosition < withinSeconds
    }

    private fun adjustForLiveOffset(seconds: Int): Int {
        if (LivePositions.isLivePosition(seconds)) {
            return seconds + LivePositions.LIVE_EDGE_OFFSET
        } else {
            return seconds
        }
    }

    /**
     * A missing duration or start position becomes 0. Setting both stored values to -1 makes the
     * getters use these request values until progress arrives.
     */
    private fun applyRequestState(request: PlayRequest) {
        requestDuration = request.duration() ?: 0
        requestStartPosition = request.startPosition() ?: 0
        setLiveEdge(-1)
        setCurrentPosition(-1)
        currentPlayableId = request.playableId()
        isRequestFlagSet = request.tracksActivity()
    }

    /**
     * Returns every field to its initial value. The activity flag becomes false, so isActive
     * reports true afterwards.
     */
    override fun clearState() {
        currentPlayableId = null
        isRequestFlagSet = false
        setCurrentPosition(-1)
        setLiveEdge(-1)
        requestStartPosition = 0
        requestDuration = 0
    }

    override fun restart() {
        // Goes through seekTo, so while loading this only records position 0.
        seekTo(0)
    }

    override fun stop() {
        smp.stop()
    }

    /**
     * Posting only on a real change stops repeated identical progress events from emitting again
     * or rerunning the pending action.
     */
    private fun setLiveEdge(newLiveEdge: Int) {
        if (liveEdge != newLiveEdge) {
            liveEdge = newLiveEdge
            mainHandler.post {
                positionChanged.emit(Unit)
                pendingAction?.invoke()
            }
        }
    }

    /**
     * Like setLiveEdge, this emits only on a change, but it never runs the pending action.
     */
    private fun setCurrentPosition(position: Int) {
        if (currentPosition != position) {
            currentPosition = position
            mainHandler.post { positionChanged.emit(Unit) }
        }
    }
}
