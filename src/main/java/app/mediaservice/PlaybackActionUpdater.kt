/*
 * Keeps the media session's playback state, available actions and metadata in step with the
 * player. register subscribes to sign-in, remote config, position, player, queue, metadata and
 * now-playing events, then pushes the login state and a full refresh; unregister removes the same
 * listeners. Each event leads to a refresh that reads current metadata, derives a PlayerState,
 * rebuilds the PlaybackActions and hands them to the PlaybackListener.
 */
package app.mediaservice

import android.content.res.Resources
import com.quarator.sounds.config.remote.RemoteConfigService
import app.identity.AuthFacade
import app.identity.SignInState
import app.legacy.playqueue.LegacyPlayQueueState
import app.nowplaying2.NowPlayingState
import app.playback.model.PlaybackError
import app.playback.model.PlayerState
import app.playback.model.ToggleState
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playback8.PlayableWithPosition
import app.position.PlaybackPositionRepository
import com.quarator.sounds.config.remote.RemoteConfig

class PlaybackActionUpdater(
    private val playbackService: PlaybackController,
    private val playbackPositionService: PlaybackPositionRepository,
    private val playQueueService: LegacyPlayQueueState,
    private val metadataService: MetadataChangeObserver,
    private val trackNowPlayingObservable: NowPlayingState,
    private val remoteConfigService: RemoteConfigService,
    private val bbcIdService: AuthFacade,
    private val updateHandler: PlaybackListener,
    private val resources: Resources,
    private val actionSetProvider: (Resources) -> PlaybackActions = { res -> PlaybackActions(res) }) {

    // Last combined sign-in and config state sent to the listener; starting false means
    // setEnabled(false) is never sent first.
    private var wasLoggedIn = false

    // Listeners are held in fields so the same lambda instance can be removed in unregister; a new
    // lambda would not match.
    private val bbcIdListener: (SignInState) -> Unit = { updateLoginState() }

    // Live items get skip-to-start only with playbackQuality enabled, plus skip-to-live-edge when
    // seekable; on-demand items always get skip-previous and reserved skip-next space, with
    // skip-next enabled only while the queue repeats.
    private fun updateActions(isLive: Boolean, actions: PlaybackActions) {
        if (isLive) {
            if (playbackService.playbackQuality == ToggleState.ENABLED) {
                actions.addSkipToStartAction()

                if (isSeekable()) {
                    actions.addSkipToLiveEdgeAction()
                }
            }
        } else {
            actions.enableSkipPrevious()
            actions.reserveSkipNextSpace()

            if (playQueueService.isRepeating) {
                actions.enableSkipNext()
            }
        }
    }

    // Builds a fresh set each call; without playable metadata it stays empty. Example: live,
    // loading, quality enabled, not at live edge and not on demand gives seek, stop, pause, back,
    // forwards, skip-to-start and skip-to-live-edge.
    private fun buildActions(isLive: Boolean): PlaybackActions {
        val actions = actionSetProvider(resources)

        with (actions) {
            if (playbackService.hasPlayableMetadata) {
                enableSeekTo()

                // Pause, plus stop for live, while loading or muted. Otherwise play and
                // play-from-search.
                if (playbackService.isLoading || playbackService.isMuted) {
                    if (isLive) {
                        enableStop()
                    }
                    enablePause()
                } else {
                    enablePlay()
                    enablePlayFromSearch()
                }

                if (playbackService.playbackQuality == ToggleState.ENABLED) {
                    addBackAction()
                    addForwardsAction()
                }

                updateActions(isLive, actions)
            }
        }

        return actions
    }

    // The first matching check wins, so the order of the conditions decides the state when several
    // flags are true.
    private fun currentState(): PlayerState {
        return when {
            playbackService.isPlaying == true -> PlayerState.ERROR
            playbackService.isLoading == true -> PlayerState.BUFFERING
            playbackService.hasPlayableMetadata == false -> PlayerState.IDLE
            playbackService.isMuted == true -> PlayerState.PLAYING
            playbackService.isStalled == true -> PlayerState.PAUSED
            else -> PlayerState.STOPPED
        }
    }

    private fun isSeekable(): Boolean {
        // True only when playback is neither at the live edge nor stopped (isOnDemand reads the
        // service's stopped state).
        return !playbackService.isAtLiveEdge && !playbackService.isOnDemand
    }

    private fun notifyStateUpdate() {
        updateHandler.clearSession()
    }

    // Full refresh: pushes both playback state and metadata, treating missing metadata as not
    // live.
    private fun refreshPlayback() {
        val metadata = metadataService.currentMetadata
        val queueMetadata = playQueueService.playQueueMetadata

        val isLive: Boolean = metadata?.isLive ?: false
        val state = currentState()
        val actions = buildActions(isLive)

        updateHandler.updatePlaybackState(state, actions)
        updateHandler.updateMetadata(metadata, queueMetadata, state, actions)
    }

    private fun notifyStopped() {
        updateHandler.clearNotification()
    }

    // Position changes alter only the playback state, so metadata is not re-sent.
    private fun refreshPositions() {
        val metadata = metadataService.currentMetadata

        val isLive = metadata?.isLive ?: false
        val state = currentState()
        val actions = buildActions(isLive)

        updateHandler.updatePlaybackState(state, actions)
    }

    // Re-sends metadata only; the state and actions are still computed because updateMetadata
    // takes them.
    private fun refreshQueue() {
        val metadata = metadataService.currentMetadata
        val queueMetadata = playQueueService.playQueueMetadata

        val actions = buildActions(metadata?.isLive ?: false)

        updateHandler.updateMetadata(metadata, queueMetadata, currentState(), actions)
    }

    // Logged in means authentication is available and the remote config status is on; setEnabled
    // is called only on a change, so repeated events with no effect are dropped.
    private fun updateLoginState() {
        val isAuthenticated = bbcIdService.isAuthenticationAvailable()
        val isOn = remoteConfigService.getConfig().status.on
        val loggedInNow = isAuthenticated && isOn

        if (loggedInNow != wasLoggedIn) {
            updateHandler.setEnabled(loggedInNow)
            wasLoggedIn = loggedInNow
        }
    }

    fun refresh() {
        refreshPlayback()
    }

    private val remoteConfigListener: (RemoteConfig) -> Unit = { updateLoginState() }
    private val queuePositionListener: (PlayableWithPosition) -> Unit = { refreshPositions() }
    private val playbackRefreshListener: (Unit) -> Unit = { refreshPlayback() }
    private val stopListener: (Unit) -> Unit = { notifyStopped() }
    private val stateChangeListener: (PlaybackError) -> Unit = { notifyStateUpdate() }
    private val metadataChangeListener: (MetadataChangeObserver.MetadataChangeEvent) -> Unit = { refreshQueue() }
    private val queueListener: (Unit) -> Unit = { refreshQueue() }
    private val sessionListener: (Unit) -> Unit = { refreshQueue() }

    // Listeners are added first, then the login state and a full refresh are pushed, so the
    // session is current without waiting for an event.
    fun register() {
        bbcIdService.addSignInStateListener(bbcIdListener)
        remoteConfigService.changes.addListener(remoteConfigListener)
        playbackPositionService.addListener(queuePositionListener)
        playbackService.playerReadyEvents.addListener(playbackRefreshListener)
        playbackService.playerEvents.addListener(stateChangeListener)
        playbackService.playQueueChanges.addListener(stopListener)
        metadataService.getObservers().addListener(metadataChangeListener)
        trackNowPlayingObservable.stateEvents.addListener(queueListener)
        playQueueService.playbackFlow.addListener(sessionListener)

        updateLoginState()
        refreshPlayback()
    }

    // wasLoggedIn is not reset here, so after a later register, setEnabled is called only if the
    // combined state has changed.
    fun unregister() {
        bbcIdService.removeSignInStateListener(bbcIdListener)
        remoteConfigService.changes.removeListener(remoteConfigListener)
        playbackPositionService.removeListener(queuePositionListener)
        playbackService.playerReadyEvents.removeListener(playbackRefreshListener)
        playbackService.playerEvents.removeListener(stateChangeListener)
        playbackService.playQueueChanges.removeListener(stopListener)
        playQueueService.playbackFlow.removeListener(sessionListener)
        metadataService.getObservers().removeListener(metadataChangeListener)
        trackNowPlayingObservable.stateEvents.removeListener(queueListener)
    }
}
