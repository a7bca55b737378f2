/*
 * Routes every MediaPlayer operation to whichever player is active, starting with the local
 * smpMediaClient and moving to a cast player or back on request. A switch replaces activeClient
 * first and then copies the state and progress listeners, the error handler and the completion
 * callback onto the new player. It then releases and stops the old player and signals the
 * client-change listeners. The exposed listener and callback properties read through to the
 * current player at call time, so callers keep one stable object across switches.
 */
package com.quarator.sounds.playback

import com.quarator.sounds.cast.SoundsCastMediaClient
import com.quarator.sounds.downloads.NativeDrmDownload
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.util.LazyNotifier
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Proxies between local and remote MediaPlayer instances
 * and hands listeners and callbacks over from one to the other when switching.
 */
class SoundsMediaClientProxy(private val smpMediaClient: MediaPlayer,
                             private val castMediaClientProvider: (RemoteMediaClient) -> MediaPlayer)
    : MediaPlayer {


    /**
     * Target of every delegated call; replaced only through setActiveClient, never directly.
     */
    private var activeClient: MediaPlayer = smpMediaClient
    private val clientChangeListeners = Signal<Unit>()
    val isCasting: Boolean
        get() = activeClient is SoundsCastMediaClient

    /**
     * Listeners are copied before the old player is released and stopped, so anything the old
     * player reports while stopping also reaches the listeners, which are already registered on
     * the new one.
     */
    private fun handOverClient(oldClient: MediaPlayer, newClient: MediaPlayer) {
        // hand over existing listeners
        oldClient.stateChangeListeners.getListeners().forEach { newClient.stateChangeListeners.addListener(it) }
        oldClient.progressChangeListeners.getListeners().forEach { newClient.progressChangeListeners.addListener(it) }
        newClient.eventHandler = oldClient.eventHandler
        newClient.completionCallback = oldClient.completionCallback

        // clean up old client
        oldClient.releaseResources()
        oldClient.stop()
        // Fires last, so listeners see activeClient already pointing at the new player and the old
        // one already stopped.
        clientChangeListeners.notifyListeners(Unit)
    }

    private fun setActiveClient(newClient: MediaPlayer) {
        // Re-selecting the current player does nothing; without this check its listeners would be
        // added to itself a second time, and the player in use would be released and stopped.
        if (activeClient != newClient) {
            val oldClient = activeClient
            // Assigned before the hand-over, so calls made during the hand-over reach the new
            // player.
            activeClient = newClient
            handOverClient(oldClient, newClient)
        }
    }

    /**
     * The lambda reads activeClient when it runs rather than when this property is created, so
     * listeners added here land on whichever player is current.
     */
    override val stateChangeListeners: Observable<PlaybackState> = LazyNotifier { activeClient.stateChangeListeners }

    override val progressChangeListeners: Observable<Unit> = LazyNotifier { activeClient.progressChangeListeners }

    fun getClientChangeListeners(): Observable<Unit> {
        return clientChangeListeners
    }

    /**
     * While casting, this clears the suspended flag and tells client-change listeners without
     * switching players; otherwise it calls switchToCast with the given remote client.
     */
    fun onCastSessionEnded(remoteClient: RemoteMediaClient) {
        if (isCasting){
            (activeClient as? SoundsCastMediaClient)?.setSuspended(false)
            clientChangeListeners.notifyListeners(Unit)
        } else{
            switchToCast(remoteClient)
        }
    }

    fun onCastSessionResumed() {
        // Has an effect only while casting; on the local player it does nothing.
        if (isCasting){
            (activeClient as? SoundsCastMediaClient)?.let{
                it.setSuspended(true)
            }
        }
    }

    fun switchToCast(remoteMediaClient: RemoteMediaClient) {
        // Each call asks the provider for a player, so the switch happens unless that player
        // equals the current one.
        setActiveClient(castMediaClientProvider(remoteMediaClient))
    }

    fun switchToLocal() {
        setActiveClient(smpMediaClient)
    }

    override fun addCompletionCallback(callback: () -> Unit) = activeClient.addCompletionCallback(callback)

    override val currentPosition: Int
        get() = activeClient.currentPosition

    /**
     * A value set here goes only to the current player, and it carries over to the next player
     * because handOverClient copies it.
     */
    override var eventHandler: ((PlaybackError, PlayableId?) -> Unit)?
        get() = activeClient.eventHandler
        set(value) {
            activeClient.eventHandler = value
        }

    override fun reset() = activeClient.reset()

    override fun prepareTrack(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, autoPlay: Boolean) {
        activeClient.prepareTrack(soundsPlayRequest, context, autoPlay)
    }

    override fun canPlay(metadata: PlayableMetadata?) = activeClient.canPlay(metadata)
    override fun queueTrack(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, autoPlay: Boolean) {
        activeClient.queueTrack(soundsPlayRequest, context, autoPlay)
    }

    override fun playDownloaded(
        soundsPlayRequest: PlayRequest,
        download: NativeDrmDownload?,
        context: ProgrammeContext?,
        autoPlay: Boolean,
    ) {
        activeClient.playDownloaded(soundsPlayRequest, download, context, autoPlay)
    }

    override val isReady: Boolean
        get() = activeClient.isReady


    override var completionCallback: (() -> Unit)?
        get() = activeClient.completionCallback
        set(value) {
            activeClient.completionCallback = value
        }

    override fun prepareStream(soundsPlayRequest: PlayRequest, context: ProgrammeContext?) =
        activeClient.prepareStream(soundsPlayRequest, context)

    override fun preparePlayback(soundsPlayRequest: PlayRequest, context: ProgrammeContext?) =
        activeClient.preparePlayback(soundsPlayRequest, context)

    override fun releaseResources() {
        // Runs the interface's own release step before releasing the active player; an inactive
        // local player is not released here.
        super.releaseResources()
        activeClient.releaseResources()
    }

    override fun playFromUrl(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, assetUrl: String,
                             playImmediately: Boolean) =
        activeClient.playFromUrl(soundsPlayRequest, context, assetUrl, playImmediately)

    override fun pause() = activeClient.pause()
    override fun play() = activeClient.play()
    override fun seekTo(positionInSeconds: Int) = activeClient.seekTo(positionInSeconds)
    override val isLoading: Boolean
        get() = activeClient.isLoading
    override val playbackState: PlaybackState
        get() = activeClient.playbackState

    override fun skipToPrevious() = activeClient.skipToPrevious()
    override fun skipToNext() = activeClient.skipToNext()
    override fun stop() = activeClient.stop()
    override fun isPositionValid(position: Int) = activeClient.isPositionValid(position)
    override val duration: Int
        get() = activeClient.duration
    override val isPaused: Boolean
        get() = activeClient.isPaused

    override val isCompleted: Boolean
        get() = activeClient.isCompleted
}
