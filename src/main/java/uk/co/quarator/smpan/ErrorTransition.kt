package uk.co.quarator.smpan

import eventbus.EventBus
import media.error.MediaError

/**
 * Stops the decoder and moves the machine to the error state, which keeps the error.
 */
class ErrorTransition(
    private val playerController: PlayerController,
    private val eventBus: EventBus,
    private val error: MediaError
) {

    fun execute() {
        playerController.decoder()?.stop()
        playerController.fsm.setState(ErrorState(playerController, eventBus, error))
    }
}
