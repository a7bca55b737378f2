/*
 * Turns player engine states into the smaller set of UI playback states, and wraps callbacks as
 * playback event listeners that carry a fixed playable id.
 */
package app.mapping

import app.playable.PlayableId2
import app.playback.model.PlayerState
import app.playback9.PlaybackState
import playback.control.PlaybackEventListener

object PlaybackStateMapper {
    fun createListener(playableId: PlayableId2, onPlayerStateChanged: (PlayableId2, PlayerState) -> Unit): PlaybackEventListener {
        return createPlaybackListener(playableId, onPlayerStateChanged)
    }

    private fun createPlaybackListener(
        playableId: PlayableId2,
        onPlayerStateChanged: (PlayableId2, PlayerState) -> Unit
    ): PlaybackEventListener {
        // The id is captured when the listener is made and passed with every state change, so the
        // receiver can check it against the current metadata.
        return object : PlaybackEventListener {
            override fun onStateChanged(newState: PlayerState) {
                onPlayerStateChanged(playableId, newState)
            }
        }
    }

    fun PlayerState.toPlaybackStateUi(): PlaybackState {
        return mapPlaybackState(this)
    }

    private fun mapPlaybackState(playerState: PlayerState): PlaybackState {
        // The when lists every state with no else branch, so a new PlayerState value must be
        // mapped here. PLAYING and BUFFERING get their own UI states, while STOPPED, IDLE and
        // ERROR all show as PAUSED.
        return when (playerState) {
            PlayerState.PLAYING -> PlaybackState.PLAYING
            PlayerState.PAUSED -> PlaybackState.PAUSED
            PlayerState.STOPPED -> PlaybackState.PAUSED
            PlayerState.BUFFERING -> PlaybackState.LOADING
            PlayerState.IDLE -> PlaybackState.PAUSED
            PlayerState.ERROR -> PlaybackState.PAUSED
        }
    }
}
