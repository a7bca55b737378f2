/*
 * Exposes the player's state as a ValueHolder, mapping the six player states onto four and
 * forwarding state changes as argument-free callbacks.
 */
package app.playback7

import app.playback12.PlayerState
import listeners.ValueHolder
import playback.control.SoundsMediaPlayer

class PlayerStateAdapter(private val soundsMediaPlayer: SoundsMediaPlayer) : ValueHolder {

    override fun getValue(): PlayerState =
        when (soundsMediaPlayer.state) {
            app.playback.model.PlayerState.STOPPED -> PlayerState.STOPPED
            app.playback.model.PlayerState.PAUSED -> PlayerState.PAUSED
            app.playback.model.PlayerState.PLAYING -> PlayerState.PLAYING
            // Idle, buffering and error all collapse to OTHER, so holders of this value cannot
            // tell them apart.
            app.playback.model.PlayerState.IDLE,
            app.playback.model.PlayerState.BUFFERING,
            app.playback.model.PlayerState.ERROR -> PlayerState.OTHER
        }

    override fun addListener(listener: () -> Unit) {
        // The new state is dropped, so listeners must call getValue again.
        soundsMediaPlayer.stateFlow.addListener { listener() }
    }
}
