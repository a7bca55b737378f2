/*
 * Watches a PlaybackController's player-ready events and notifies one listener when playback moves
 * to a new PLAYING, PAUSED or STOPPED status. The internal listener is registered at construction
 * and stays registered until detach() is called.
 */
package app.nowplaying2

import app.playback.model.PlayerState
import app.playback5.PlaybackController

class PlayerStateObserver(val soundsPlaybackService: PlaybackController) {
    var currentState: PlayerState? = null

    private var stateChangeListener: ((Unit) -> Unit)? = null

    /**
     * currentState is updated on every event, including other statuses, so the sequence PAUSED,
     * PAUSED, PLAYING notifies twice.
     */
    private val stateListener: (Unit) -> Unit = {
        if (currentState != soundsPlaybackService.playbackStatus && (soundsPlaybackService.playbackStatus == PlayerState.PLAYING || soundsPlaybackService.playbackStatus == PlayerState.PAUSED || soundsPlaybackService.playbackStatus == PlayerState.STOPPED)) {
            stateChangeListener?.invoke(Unit)
        }
        currentState = soundsPlaybackService.playbackStatus
    }

    init {
        soundsPlaybackService.playerReadyEvents.addListener(stateListener)
    }

    fun setStateChangeListener(playerStateChangeListener: (Unit) -> Unit) {
        this.stateChangeListener = playerStateChangeListener
    }

    fun detach() {
        soundsPlaybackService.playerReadyEvents.removeListener(stateListener)
    }
}
