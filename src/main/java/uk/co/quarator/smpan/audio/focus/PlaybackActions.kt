package uk.co.quarator.smpan.audio.focus

/**
 * What the player does as audio focus changes: lost for good, lost for a while, ducked under
 * another sound, or gained back.
 */
interface PlaybackActions {
    fun onFocusLost()

    fun onTransientLoss()

    fun onDucked()

    fun onFocusGained()
}
