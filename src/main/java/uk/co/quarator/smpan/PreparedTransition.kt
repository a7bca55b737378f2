package uk.co.quarator.smpan

import app.metrics.MediaPosition
import eventbus.EventBus
import events.PlayingEvent

/**
 * The decoder is ready: it is moved to the start position, then plays when autoplay is set, or
 * waits paused.
 */
class PreparedTransition(
    private val playerController: PlayerController,
    private val eventBus: EventBus,
    private val startPosition: MediaPosition
) {

    fun execute() {
        val decoder = playerController.decoder() ?: return
        decoder.seekTo(startPosition.millis)
        if (playerController.autoplay) {
            decoder.play()
            eventBus.post(PlayingEvent())
            playerController.fsm.setState(PlayingState(playerController, eventBus))
        } else {
            playerController.fsm.setState(PausedState(playerController, eventBus))
        }
    }
}
