package com.quarator.sounds.cast

import com.quarator.sounds.playback.PlaybackState
import com.quarator.sounds.util.Signal
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Maps the Cast receiver's status to PlaybackState and tells listeners when it changes.
 */
class CastPlaybackStateManager(private val remoteMediaClient: RemoteMediaClient) {

    private val stateEvents = Signal<PlaybackState>()
    private var state = PlaybackState.IDLE

    /**
     * Follows every status update of the receiver from now on.
     */
    fun initialise() {
        remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                refreshState()
            }
        })
    }

    fun stateEvents(): Signal<PlaybackState> = stateEvents

    fun currentState(): PlaybackState = state

    fun refreshState() {
        // Unknown and unmapped receiver states count as IDLE; loading counts as buffering.
        setState(when (remoteMediaClient.playerState) {
            MediaStatus.PLAYER_STATE_BUFFERING,
            MediaStatus.PLAYER_STATE_LOADING -> PlaybackState.BUFFERING
            MediaStatus.PLAYER_STATE_PAUSED -> PlaybackState.PAUSED
            MediaStatus.PLAYER_STATE_PLAYING -> PlaybackState.PLAYING
            else -> PlaybackState.IDLE
        })
    }

    /**
     * Listeners hear only real changes.
     */
    private fun setState(value: PlaybackState) {
        if (state != value) {
            state = value
            stateEvents.emit(value)
        }
    }
}
