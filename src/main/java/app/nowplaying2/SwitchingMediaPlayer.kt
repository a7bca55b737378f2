/*
 * Forwards every SoundsMediaPlayer call to whichever player is active: the local SMP client or a
 * cast player built from a RemoteMediaClient. load remembers the last request and its media
 * context. A switch moves listeners, callbacks and volume to the new player, stops the old one and
 * reloads the remembered request from the old position. deactivateCast replays that request on a
 * cast player that is not already playing it.
 */
package app.nowplaying2

import app.broadcast.ProgrammeId
import app.broadcast.StationId
import app.broadcast.VersionPid
import app.cast.CastPlayer
import app.common2.DelegatingObservable
import app.debounce.ChangeNotifier
import app.playback.model.PlaybackError
import app.playback.model.PlaybackRequest
import app.playback.model.PlayerState
import app.playback.model.Progress
import app.playback.model.ProgressEvent
import com.quarator.sounds.playback.MediaContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import playback.control.SoundsMediaPlayer
import java.time.Duration

class SwitchingMediaPlayer(private val coroutineScope: CoroutineScope,
                           private val smpMediaClient: SoundsMediaPlayer,
                           private val castMediaClientProvider: (RemoteMediaClient) -> SoundsMediaPlayer) : SoundsMediaPlayer {

    /**
     * Starts as the SMP client and changes only through switchPlayer; the overridden members below
     * all read and write this player.
     */
    private var activePlayer: SoundsMediaPlayer = smpMediaClient

    private var pendingRequest: LastPlayRequestInfo? = null
    private var mediaContext: MediaContext? = null

    // Callback invoked when media player is switched (either to SMP or when casting)
    private var switchCallback: (() -> Unit)? = null

    /**
     * The lambdas read activePlayer each time they are invoked, so they return the flows of
     * whichever player is active at that moment.
     */
    override val stateFlow: ChangeNotifier<PlayerState> = DelegatingObservable<PlayerState> { activePlayer.stateFlow }
    override val eventFlow: ChangeNotifier<ProgressEvent> = DelegatingObservable<ProgressEvent> { activePlayer.eventFlow }

    val isCasting: Boolean
        get() {
            return activePlayer is CastPlayer
        }

    private fun switchPlayer(newMediaPlayer: SoundsMediaPlayer) {
        // Switching to the player that is already active does nothing, so listeners are not moved
        // and playback is not restarted.
        if (activePlayer != newMediaPlayer) {
            val oldPlayer = activePlayer
            val newPlayer = newMediaPlayer
            activePlayer = newPlayer

            // activePlayer is already reassigned here, so the callback sees isCasting and state of
            // the new player.
            switchCallback?.invoke()
            // Listeners are moved before the resume coroutine is launched, so events from the new
            // player's load reach the listeners registered earlier.
            transferListeners(oldPlayer, newPlayer)
            launchPlaybackResume(oldPlayer, newPlayer)

            transferVolume(oldPlayer, newPlayer)
        }
    }

    private fun transferListeners(oldPlayer: SoundsMediaPlayer, newPlayer: SoundsMediaPlayer) {
        oldPlayer.stateFlow.listeners.forEach { stateChangeListeners ->
            newPlayer.stateFlow.addListener(stateChangeListeners)
        }
        // Clearing after copying leaves each listener registered only on the new player's flow.
        oldPlayer.stateFlow.clear()

        oldPlayer.eventFlow.listeners.forEach { progressListener ->
            newPlayer.eventFlow.addListener(progressListener)
        }
        oldPlayer.eventFlow.clear()

        newPlayer.errorListener = oldPlayer.errorListener
        oldPlayer.errorListener = null

        newPlayer.completionListener = oldPlayer.completionListener
        oldPlayer.completionListener = null
    }

    private fun launchPlaybackResume(oldPlayer: SoundsMediaPlayer, newPlayer: SoundsMediaPlayer): Job {
        return coroutineScope.launch {
            // Position is read before stop() is called. For example, 125 becomes
            // Determinate(Duration.ofSeconds(125)), so the new player starts at 2:05.
            val resumePosition = oldPlayer.position
            oldPlayer.stop()

            // Without both a remembered request and a media context, the old player is still
            // stopped but nothing is loaded on the new one.
            pendingRequest?.let { playRequest ->
                mediaContext?.let { mediaContext ->
                    val progress = Progress.Determinate(Duration.ofSeconds(resumePosition.toLong()))
                    val newPlaybackRequest = playRequest.playbackRequest.copy(initialPosition = progress)
                    // A cast target always loads with playOnLoad true. Moving to SMP plays only if
                    // the old player's state reads PLAYING here, after stop().
                    val playIfActive = oldPlayer.state == PlayerState.PLAYING || newPlayer is CastPlayer
                    newPlayer.load(newPlaybackRequest, playRequest.stationId, playIfActive, mediaContext = mediaContext)
                }
            }
        }
    }

    private fun transferVolume(oldPlayer: SoundsMediaPlayer, newPlayer: SoundsMediaPlayer) {
        newPlayer.volume = oldPlayer.volume
    }

    /**
     * Does nothing while SMP is active, because the as? cast yields null.
     */
    fun activateCast() {
        (activePlayer as? CastPlayer)?.setMediaChanging(true)
    }

    fun switchToCast(remoteMediaClient: RemoteMediaClient) {
        switchPlayer(castMediaClientProvider(remoteMediaClient))
    }

    fun switchToSmp() {
        switchPlayer(smpMediaClient)
    }

    override val state: PlayerState
        get() = activePlayer.state

    override var volume: Float
        get() = activePlayer.volume
        set(value) {
            activePlayer.volume = value
        }

    override var errorListener: ((PlaybackError, ProgrammeId?) -> Unit)?
        get() = activePlayer.errorListener
        set(value) {
            activePlayer.errorListener = value
        }

    override suspend fun load(playbackRequest: PlaybackRequest,
                              stationId: StationId?,
                              playOnLoad: Boolean,
                              mediaContext: MediaContext?) {
        // The vpid, request and station are recorded before delegating so that a later switch or
        // deactivateCast can replay them. A null mediaContext is stored too, which prevents those
        // replays.
        pendingRequest = LastPlayRequestInfo(playbackRequest.playableId.vpid, playbackRequest, stationId)
        this.mediaContext = mediaContext
        activePlayer.load(playbackRequest, stationId, playOnLoad = playOnLoad, mediaContext = mediaContext)
    }

    override val position: Int
        get() = activePlayer.position

    override fun prepare() {
        activePlayer.prepare()
    }

    override var completionListener: (() -> Unit)?
        get() = activePlayer.completionListener
        set(value) {
            activePlayer.completionListener = value
        }

    override val duration: Int
        get() = activePlayer.duration

    override fun isWithinLiveThreshold(thresholdSeconds: Int): Boolean {
        return activePlayer.isWithinLiveThreshold(thresholdSeconds)
    }

    override fun seekToLive() {
        activePlayer.seekToLive()
    }

    override fun pause() {
        activePlayer.pause()
    }

    override fun play() {
        activePlayer.play()
    }

    override fun isPlayingVpid(vpid: VersionPid): Boolean {
        return activePlayer.isPlayingVpid(vpid)
    }

    override fun stop() {
        activePlayer.stop()
    }

    override fun seekTo(positionInSeconds: Int) {
        activePlayer.seekTo(positionInSeconds)
    }

    override val isLiveStream: Boolean
        get() {
            return activePlayer.isLiveStream
        }

    override fun clear() {
        activePlayer.clear()
    }

    override val isMediaLoaded: Boolean
        get() {
            return activePlayer.isMediaLoaded
        }

    fun deactivateCast() {
        (activePlayer as? CastPlayer)?.apply {
            // Clears the media-changing flag, then replays the remembered request with playOnLoad
            // true, but only if the cast player is not already playing its vpid.
            setMediaChanging(false)
            pendingRequest?.let { lastPlayRequest ->
                mediaContext?.let { mediaContext ->
                    if (!this.isPlayingVpid(lastPlayRequest.vpid)) {
                        // load suspends, so it runs in a new coroutine on the injected scope and
                        // deactivateCast returns without waiting.
                        coroutineScope.launch {
                            this@apply.load(lastPlayRequest.playbackRequest, lastPlayRequest.stationId, playOnLoad = true, mediaContext = mediaContext)
                        }
                    }
                }
            }
        }
    }

    fun setSwitchCallback(callback: (() -> Unit)?) {
        switchCallback = callback
    }

    private data class LastPlayRequestInfo(val vpid: VersionPid, val playbackRequest: PlaybackRequest, val stationId: StationId?)
}
