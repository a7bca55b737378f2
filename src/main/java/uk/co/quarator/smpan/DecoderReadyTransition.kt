package uk.co.quarator.smpan

import app.metrics.MediaPosition
import eventbus.EventBus
import events.PlayingEvent

/**
 * The decoder is ready: it moves to the position, when one is given, plays when autoplay is set,
 * and the machine goes on in the active playback state.
 */
class DecoderReadyTransition(
    private val playerController: PlayerController,
    private val eventBus: EventBus,
    private val mediaPosition: MediaPosition? = null
) {

    fun execute() {
        val decoder = playerController.decoder() ?: return
        mediaPosition?.let { decoder.seekTo(it.millis) }
        if (playerController.autoplay) {
            decoder.play()
            eventBus.post(PlayingEvent())
        }
        playerController.fsm.setState(ActivePlaybackState(playerController, eventBus))
    }
}
