/*
 * Adapts an SmpPlayerController to the SoundsMediaPlayer interface, translating between the
 * playback10 models and the app.playback.model ones. Construction wires all listeners. Player
 * state and progress observables feed stateFlow and eventFlow, player errors are mapped and
 * forwarded to errorListener, and download events for the current vpid trigger a reload. Commands
 * delegate directly to the player controller, and load converts the request and media context
 * first. State, position and duration are read from the controller on each access.
 */
package app.playback13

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
import app.playback10.MediaContext2
import app.playback10.PlaybackPosition
import app.playback10.PlaybackState
import playback2.SmpPlayerController
import app.position.ProgressEventHandler
import com.quarator.sounds.playback.MediaContext
import playback.control.SoundsMediaPlayer

/**
 * A wrapper around the SMP player that converts its callbacks
 * to the data models used throughout the app.
 */
class SmpPlaybackController(
    private val playerController: SmpPlayerController,
    private val onDemandPositionUpdater: ProgressEventHandler,
    downloadEventDispatcher: DownloadEventDispatcher
) :
    SoundsMediaPlayer {

    /**
     * Both notifiers are fed only by the player observables registered in init.
     */
    override val stateFlow: ChangeNotifier<PlayerState> = ChangeNotifierImpl()
    override val eventFlow: ChangeNotifier<ProgressEvent> = ChangeNotifierImpl()

    init {

        // Shared by both download listeners: a download state change either way for the vpid
        // currently loaded calls reloadLast, and other vpids are ignored.
        val onDownloadEvent: (vpid: VersionPid) -> Unit = { vpid ->
            if (playerController.isCurrentVpid(vpid)) {
                playerController.reloadLast()
            }
        }

        downloadEventDispatcher.addDownloadedListener(onDownloadEvent)
        downloadEventDispatcher.addNotDownloadedListener(onDownloadEvent)

        playerController.stateObservable.addListener { playbackState ->
            stateFlow.dispatch(playbackState.toPlayerState())
        }

        // Each progress event is copied into the app ProgressEvent, published on eventFlow first,
        // then passed to onDemandPositionUpdater.
        playerController.progressObservable.addListener { progressEvent ->
            val event = ProgressEvent(
                progressEvent.versionPid,
                progressEvent.position,
                progressEvent.duration
            )
            eventFlow.dispatch(event)
            onDemandPositionUpdater.onProgressEvent(event)
        }

        // GenericError becomes FatalError and GeoLocationError becomes RecoverableError, both
        // keeping the message. errorListener is read at call time, so errors that arrive while it
        // is null are dropped.
        playerController.onErrorListener = { error, mediaIdentifier ->
            val playerError = when (error) {
                is app.playback10.PlaybackError.GenericError -> {
                    app.playback.model.PlaybackError.FatalError(error.message)
                }
                is app.playback10.PlaybackError.GeoLocationError -> {
                    app.playback.model.PlaybackError.RecoverableError(error.message)
                }
            }
            errorListener?.invoke(playerError, mediaIdentifier)
        }
    }

    /**
     * Computed from the player's current state on every read, independent of what stateFlow last
     * dispatched.
     */
    override val state: PlayerState
        get() = playerController.state.toPlayerState()

    override var volume: Float
        get() = playerController.playbackRate
        set(value) {
            playerController.playbackRate = value
        }

    override var errorListener: ((PlaybackError, ProgrammeId?) -> Unit)? = null
    override val position
        get() = playerController.currentPositionSeconds
    override val duration
        get() = playerController.durationSeconds

    /**
     * Stored on the player controller rather than here, so the getter returns whatever the player
     * currently holds.
     */
    override var completionListener
        get() = playerController.onEndedListener
        set(value) {
            playerController.onEndedListener = value
        }

    override val isLiveStream: Boolean
        get() = playerController.isPausable

    override val isMediaLoaded: Boolean
        get() = playerController.isSeekable

    override suspend fun load(
        playbackRequest: PlaybackRequest,
        stationId: StationId?,
        playOnLoad: Boolean,
        mediaContext: MediaContext?
    ) {
        // Determinate keeps its value and Indeterminate stays indeterminate.
        val playbackPosition = when (val playbackPos = playbackRequest.initialPosition) {
            is Progress.Determinate -> PlaybackPosition.Determinate(playbackPos.value)
            Progress.Indeterminate -> PlaybackPosition.Indeterminate
        }

        // This local shadows the parameter. Inside its initializer the name still means the app
        // request, and after this line it means the playback10 request.
        val playbackRequest = app.playback10.PlaybackRequest(
            playbackRequest.playableId,
            playbackPosition,
            playbackRequest.duration,
            playbackRequest.isLive
        )

        // A null media context is passed on as null; otherwise its fields are copied into
        // MediaContext2 in order.
        val smpMediaContext = mediaContext?.let {
            MediaContext2(
                it.versionId,
                it.pidId,
                it.containerId,
                it.stationId,
                it.duration
            )
        }

        playerController.load(playbackRequest, stationId, playOnLoad, smpMediaContext)
    }

    override fun prepare() {
        // Only moves the position back to the start; nothing is loaded or played.
        playerController.resetPositionToStart()
    }

    override fun isPlayingVpid(vpid: VersionPid): Boolean {
        return playerController.isCurrentVpid(vpid)
    }

    override fun seekToLive() {
        playerController.seekToEnd()
    }

    override fun isWithinLiveThreshold(thresholdSeconds: Int): Boolean {
        return playerController.isNearEnd(thresholdSeconds)
    }

    override fun pause() {
        playerController.pause()
    }

    override fun play() {
        playerController.play()
    }

    override fun stop() {
        playerController.stop()
    }

    override fun seekTo(positionInSeconds: Int) {
        playerController.seekToPosition(positionInSeconds)
    }

    override fun clear() {
        playerController.reset()
    }

    /**
     * A one-to-one mapping. The when is exhaustive, so a new PlaybackState constant will not
     * compile until it is mapped here.
     */
    private fun PlaybackState.toPlayerState(): PlayerState {
        return when (this) {
            PlaybackState.PLAYING -> PlayerState.PLAYING
            PlaybackState.PAUSED -> PlayerState.PAUSED
            PlaybackState.STOPPED -> PlayerState.STOPPED
            PlaybackState.BUFFERING -> PlayerState.BUFFERING
            PlaybackState.IDLE -> PlayerState.IDLE
            PlaybackState.ERROR -> PlayerState.ERROR
        }
    }
}
