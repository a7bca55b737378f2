/*
 * Mirrors the Cast receiver's player state as a PlayerState and publishes changes through a
 * ChangeNotifier. Status updates refresh it only after registerStatusListener is called, and
 * updateState can also be called directly after a requested status arrives.
 */
package app.cast

import app.common2.ChangeNotifierImpl
import app.debounce.ChangeNotifier
import app.playback.model.PlayerState
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class PlaybackStateMonitor(
    private val remoteMediaClient: RemoteMediaClient
) {
    private val stateFlow: ChangeNotifier<PlayerState> = ChangeNotifierImpl()
    private var state: PlayerState = PlayerState.IDLE

    /**
     * Listeners fire only when the value differs, so repeated statuses are silent; since the state
     * starts at IDLE, a first IDLE status notifies no one.
     */
    private fun setState(value: PlayerState) {
        val old = state
        state = value
        if (old != value) {
            stateFlow.notifyListeners(value)
        }
    }

    fun registerStatusListener() {
        val callback = object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                updateState()
            }
        }
        remoteMediaClient.registerCallback(callback)
    }

    fun getState(): PlayerState {
        return state
    }

    fun getStateFlow(): ChangeNotifier<PlayerState> {
        return stateFlow
    }

    fun updateState() {
        when (remoteMediaClient.playerState) {
            MediaStatus.PLAYER_STATE_IDLE -> setState(PlayerState.IDLE)
            // Unknown and any unlisted receiver states count as IDLE, and loading counts as
            // buffering.
            MediaStatus.PLAYER_STATE_UNKNOWN -> setState(PlayerState.IDLE)
            MediaStatus.PLAYER_STATE_BUFFERING -> setState(PlayerState.BUFFERING)
            MediaStatus.PLAYER_STATE_LOADING -> setState(PlayerState.BUFFERING)
            MediaStatus.PLAYER_STATE_PAUSED -> setState(PlayerState.PAUSED)
            MediaStatus.PLAYER_STATE_PLAYING -> setState(PlayerState.PLAYING)
            else -> setState(PlayerState.IDLE)
        }
    }
}
