/*
 * Relays the position carried by each event on the media player's event flow to every registered
 * position listener.
 */
package player

import app.common2.ChangeNotifierImpl
import playback.control.SoundsMediaPlayer
import playback3.PlayerPositionEventSource
import java.time.Duration

class PlayheadPositionNotifier (soundsMediaPlayer: SoundsMediaPlayer) : PlayerPositionEventSource {
    private val listeners = ChangeNotifierImpl<Duration>()

    init {
        // Subscribing at construction means events reach listeners as soon as this object exists.
        soundsMediaPlayer.eventFlow.addListener {
            listeners.notifyListeners(it.position)
        }
    }

    override fun removePositionListener(listener: (Duration) -> Unit) {
        listeners.removeListener(listener)
    }

    override fun addPositionListener(listener: (Duration) -> Unit) {
        listeners.addListener(listener)
    }
}
