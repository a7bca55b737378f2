/*
 * Translates the media player's current state into the playback core's PlaybackState, matching
 * values by name and reading the player state afresh on each getState call.
 */
package player

import app.playback.model.PlayerState
import playback.control.SoundsMediaPlayer
import playback.core.PlaybackState
import playback.core.PlaybackStateSource

class PlaybackStateProvider(
    private val soundsMediaPlayer: SoundsMediaPlayer
)
    : PlaybackStateSource {
    override fun getState(): PlaybackState {
        // With no else branch, a new PlayerState value must be mapped here before this compiles.
        return when (soundsMediaPlayer.state){
            PlayerState.PLAYING -> PlaybackState.PLAYING
            PlayerState.PAUSED -> PlaybackState.PAUSED
            PlayerState.STOPPED -> PlaybackState.STOPPED
            PlayerState.BUFFERING -> PlaybackState.BUFFERING
            PlayerState.IDLE -> PlaybackState.IDLE
            PlayerState.ERROR -> PlaybackState.ERROR
        }
    }

}
