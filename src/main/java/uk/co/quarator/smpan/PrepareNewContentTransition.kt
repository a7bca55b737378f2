package uk.co.quarator.smpan

import app.metrics.MediaPosition
import eventbus.EventBus

/**
 * Stops what plays now and prepares the new content from the given position.
 */
class PrepareNewContentTransition(
    private val playerController: PlayerController,
    private val eventBus: EventBus,
    private val mediaPosition: MediaPosition
) {

    fun execute() {
        playerController.decoder()?.stop()
        playerController.fsm.setState(PreparingState(playerController, eventBus, mediaPosition))
    }
}
