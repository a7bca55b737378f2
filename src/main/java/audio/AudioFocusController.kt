package audio

import android.media.AudioManager

/**
 * Requests and gives up the platform's audio focus for the player; each call tells whether the
 * platform granted it.
 */
interface AudioFocusController {
    fun requestFocus(focusChangeListener: AudioManager.OnAudioFocusChangeListener): Boolean

    fun abandonFocus(focusChangeListener: AudioManager.OnAudioFocusChangeListener): Boolean
}
