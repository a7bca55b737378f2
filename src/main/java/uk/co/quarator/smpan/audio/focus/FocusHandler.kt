package uk.co.quarator.smpan.audio.focus

import android.media.AudioManager

/**
 * Requests and abandons audio focus through the app's focus controller, and tells its listener
 * each focus change the platform reports.
 */
class FocusHandler(private val context: audio.AudioFocusController) : AudioManager.OnAudioFocusChangeListener {

    private var listener: PlaybackActions? = null

    fun setListener(listener: PlaybackActions) {
        this.listener = listener
    }

    fun requestFocus(): Boolean = context.requestFocus(this)

    fun abandonFocus(): Boolean = context.abandonFocus(this)

    override fun onAudioFocusChange(focusChange: Int) {
        val actions = listener ?: return
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> actions.onFocusGained()
            AudioManager.AUDIOFOCUS_LOSS -> actions.onFocusLost()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> actions.onTransientLoss()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> actions.onDucked()
        }
    }
}
