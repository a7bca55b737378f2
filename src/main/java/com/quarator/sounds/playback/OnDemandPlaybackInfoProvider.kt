/*
 * Turns each player progress callback into a PlaybackInfoChangeEvent with the current position and
 * duration. register and unregister attach and detach one listener.
 */
package com.quarator.sounds.playback

import com.quarator.sounds.playback.metadata.PlaybackInfoChangeEvent
import com.quarator.sounds.playback.metadata.PlaybackInfoProvider
import com.quarator.sounds.util.Signal

class OnDemandPlaybackInfoProvider(
    private val soundsMediaPlayer: MediaPlayer
) : PlaybackInfoProvider {

    /**
     * Kept in a field so removeListener gets the same instance that addListener got; the third
     * event value is always 0.
     */
    private val infoListener: (Unit) -> Unit =
        { playbackInfoChanges.fire(
            PlaybackInfoChangeEvent(
                soundsMediaPlayer.currentPosition,
                soundsMediaPlayer.duration,
                0
            )
        ) }

    override fun register() {
        soundsMediaPlayer.progressChangeListeners.addListener(infoListener)
    }

    override fun unregister() {
        soundsMediaPlayer.progressChangeListeners.removeListener(infoListener)
    }

    override val playbackInfoChanges = Signal<PlaybackInfoChangeEvent>()

}
