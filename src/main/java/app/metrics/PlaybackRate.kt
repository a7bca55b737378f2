package app.metrics

import uk.co.quarator.smpan.Player

/**
 * This is not a data class, so equality is by reference.
 */
class PlaybackRate(val playbackRate: Float) {

    /**
     * Sets this rate on the decoder.
     */
    fun applyTo(player: Player) {
        player.setPlaybackRate(playbackRate)
    }
}
