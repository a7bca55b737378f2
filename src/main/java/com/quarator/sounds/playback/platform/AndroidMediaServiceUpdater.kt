/*
 * Keeps an external media session in step with playback by forwarding events to updateHandler.
 * Sign-in, remote config, position, playback state, errors, stops, metadata, live track updates
 * and queue changes each have a listener. On every push, the current metadata is read, a new
 * action set is built from playback and queue state, and a PlaybackState is derived. State
 * changes, refresh and register push both playback state and metadata, while most other events
 * push metadata only. Availability is cached in wasAvailable and sent only when it changes, and
 * unregister removes the same listener instances that register added.
 */
package com.quarator.sounds.playback.platform

import android.content.res.Resources
import app.mediaservice.PlaybackActions
import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.auth.SignedInState
import com.quarator.sounds.config.remote.RemoteConfig
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.LiveTrackNowPlayingRefresher
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.PlaybackState
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.playqueue.PlayQueueService
import com.quarator.sounds.playback.position.PlaybackPositionService

/**
 * actionSetProvider is called once per push, so each update gets a new PlaybackActions built from
 * resources rather than sharing one between pushes.
 */
class AndroidMediaServiceUpdater(private val playbackService: PlaybackService,
                                 private val playbackPositionService: PlaybackPositionService,
                                 private val playQueueService: PlayQueueService,
                                 private val metadataService: MetadataService,
                                 private val trackNowPlayingRefresher: LiveTrackNowPlayingRefresher,
                                 private val remoteConfigService: RemoteConfigService,
                                 private val bbcIdService: BBCIdService,
                                 private val updateHandler: MediaSessionUpdateHandler,
                                 private val resources: Resources,
                                 private val actionSetProvider: (Resources) -> PlaybackActions = { res -> PlaybackActions(res) }) {

    // Live items get only seek-related actions. The early return means live never gets skip
    // previous or skip-to-next. Skip-to-live-edge needs seekable playback that is neither at the
    // live edge nor stopped or idle.
    private fun applyStateActions(isLive: Boolean, actionSet: PlaybackActions) {
        if (isLive) {
            if (playbackService.isSeekable()) {
                if (hasSeekControls()) {
                    actionSet.addSkipToLiveEdgeAction()
                }
            }

            return
        }

        // Non-live items always get skip previous and reserved skip-next space. Skip-to-next is added only
        // when the queue has a next item.
        actionSet.enableSkipPrevious()
        actionSet.reserveSkipNextSpace()

        if (playQueueService.hasNext()) {
            actionSet.enableSkipNext()
        }
    }

    // Without last request info, the set is returned exactly as the provider made it. For example,
    // live, playing, seekable and not at the live edge or stopped gives skip-to-start, pause,
    // back, forwards and skip-to-live-edge.
    private fun buildActionSet(isLive: Boolean): PlaybackActions {
        val actionSet = actionSetProvider(resources)

        if (playbackService.hasLastRequestInfo()) {
            if (playbackService.isBuffering() || playbackService.isPlaying()) {
                // Skip-to-start is offered only while a live item is buffering or playing, and it
                // is added before pause.
                if (isLive) {
                    actionSet.addSkipToStartAction()
                }
                actionSet.enablePause()
            } else {
                actionSet.enablePlay()
            }

            if (playbackService.isSeekable()) {
                actionSet.addBackAction()
                actionSet.addForwardsAction()
            }

            applyStateActions(isLive, actionSet)
        }

        return actionSet
    }

    // Order decides ties: an error outranks buffering, and buffering is checked before the request
    // check. So buffering with no last request info reports BUFFERING, not IDLE. Playing and
    // paused are tested only once a request exists, and anything left over is STOPPED.
    private fun currentPlaybackState(): PlaybackState = when {
        playbackService.isInError() -> PlaybackState.ERROR
        playbackService.isBuffering() -> PlaybackState.BUFFERING
        !playbackService.hasLastRequestInfo() -> PlaybackState.IDLE
        playbackService.isPlaying() -> PlaybackState.PLAYING
        playbackService.isPaused() -> PlaybackState.PAUSED
        else -> PlaybackState.STOPPED
    }

    private fun hasSeekControls() = !playbackService.isAtLiveEdge() && !playbackService.isStoppedOrIdle()

    // Each listener is kept in a field so that unregister can pass the identical instance that
    // register added.
    private val playbackProgressListener: (PlayableWithPosition) -> Unit = {
        pushMetadataUpdate()
    }

    private val metadataItemChangeListener: (MetadataService.MetadataChangeEvent) -> Unit = { _ ->
        pushMetadataUpdate()
    }

    // State changes are the only event that also pushes a playback state; the other metadata
    // listeners leave it untouched.
    private val playbackStateChangeListener: (Unit) -> Unit = {
        pushFullUpdate()
    }

    // Only the fact of an error reaches the handler; the PlaybackError value is discarded.
    private val playbackErrorListener: (PlaybackError) -> Unit = {
        notifyPlaybackError()
    }

    private val trackNowPlayingListener: (Unit) -> Unit = {
        pushMetadataUpdate()
    }

    private val userStoppedPlaybackListener: (Unit) -> Unit = {
        notifyUserStopped()
    }

    private val playQueueChangeListener: (Unit) -> Unit = {
        pushMetadataUpdate()
    }

    // Because this starts false, a first check that finds the service unavailable sends nothing,
    // and only a true result is reported.
    private var wasAvailable = false

    private val signedInListener: (SignedInState) -> Unit = {
        updateAvailability()
    }

    private val remoteConfigListener: (RemoteConfig) -> Unit = {
        updateAvailability()
    }

    private fun notifyPlaybackError() {
        updateHandler.onError()
    }

    // Playback state and metadata are sent with the same state and action set, playback state
    // first. Null metadata is treated as not live.
    private fun pushFullUpdate() {
        val metadata = metadataService.currentMetadata()
        val actionSet = buildActionSet(metadata?.isLive ?: false)
        val playbackState = currentPlaybackState()
        updateHandler.updatePlaybackState(playbackState, actionSet)
        updateHandler.updateMetadata(metadata, playbackState, actionSet)
    }

    private fun notifyUserStopped() {
        updateHandler.onUserStopped()
    }

    // Actions are rebuilt here as well, because queue contents and seekability can change without
    // a state-change event.
    private fun pushMetadataUpdate() {
        val metadata = metadataService.currentMetadata()
        val actionSet = buildActionSet(metadata?.isLive ?: false)
        updateHandler.updateMetadata(metadata, currentPlaybackState(), actionSet)
    }

    // Both a verified account and remote status on are required. For example, a verified account
    // with status off gives false, and setAvailable(false) is sent only if true was reported last.
    private fun updateAvailability() {
        val remoteConfig = remoteConfigService.getCurrentConfig()
        val isSignedIn = bbcIdService.isAccountVerified()
        val isRemoteConfigEnabled = remoteConfig.status.on
        val isAvailable = isSignedIn && isRemoteConfigEnabled
        if (isAvailable != wasAvailable) {
            updateHandler.setAvailable(isAvailable)
            wasAvailable = isAvailable
        }
    }

    fun refresh() {
        pushFullUpdate()
    }

    fun register() {
        bbcIdService.addSignedInStateListener(signedInListener)
        remoteConfigService.getConfigHolder().addListener(remoteConfigListener)
        playbackPositionService.addListener(playbackProgressListener)
        playbackService.stateChangedEvents.addListener(playbackStateChangeListener)
        playbackService.errorEvents.addListener(playbackErrorListener)
        playbackService.stoppedEvents.addListener(userStoppedPlaybackListener)
        metadataService.metadataChangeEvents.addListener(metadataItemChangeListener)
        trackNowPlayingRefresher.trackUpdates.addListener(trackNowPlayingListener)

        playQueueService.changes.addListener(playQueueChangeListener)

        // After every listener is attached, availability and a full update are pushed at once, so
        // the handler starts from current state rather than waiting for an event.
        updateAvailability()
        pushFullUpdate()
    }

    // Nothing is sent and wasAvailable is not reset, so a later register reports availability only
    // if it differs from the value reported before.
    fun unregister() {
        bbcIdService.removeSignedInStateListener(signedInListener)
        remoteConfigService.getConfigHolder().removeListener(remoteConfigListener)
        playbackPositionService.removeListener(playbackProgressListener)
        playbackService.stateChangedEvents.removeListener(playbackStateChangeListener)
        playbackService.errorEvents.removeListener(playbackErrorListener)
        playbackService.stoppedEvents.removeListener(userStoppedPlaybackListener)
        playQueueService.changes.removeListener(playQueueChangeListener)
        metadataService.metadataChangeEvents.removeListener(metadataItemChangeListener)
        trackNowPlayingRefresher.trackUpdates.removeListener(trackNowPlayingListener)
    }
}
