package app.playback7

import app.playback.model.PlayerState
import listeners.ValueHolder
import playback.control.MediaPlayer2

class PlayerStateAdapter(private val soundsMediaPlayer: MediaPlayer2) : ValueHolder<PlayerState> {

    /**
     * IDLE, BUFFERING and ERROR have no counterpart here, so they all collapse to OTHER.
     */
    override val value: PlayerState
        get() = when (soundsMediaPlayer.state) {
            playback.state.PlayerState.STOPPED -> PlayerState.STOPPED
            playback.state.PlayerState.PAUSED -> PlayerState.PAUSED
            playback.state.PlayerState.PLAYING -> PlayerState.PLAYING
            playback.state.PlayerState.IDLE,
            playback.state.PlayerState.BUFFERING,
            playback.state.PlayerState.ERROR -> PlayerState.OTHER
        }

    override fun addListener(listener: () -> Unit) {
        // The new state is dropped, so listeners must read value again.
        soundsMediaPlayer.stateFlow.addListener { listener() }
    }
}
