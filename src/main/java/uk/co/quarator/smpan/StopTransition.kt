package uk.co.quarator.smpan

import eventbus.EventBus

/**
 * Stops the decoder and leaves the machine in the stopped state.
 */
class StopTransition(private val playerController: PlayerController, private val eventBus: EventBus) {

    fun execute() {
        playerController.decoder()?.stop()
        playerController.fsm.setState(StoppedState(playerController, eventBus))
    }
}
