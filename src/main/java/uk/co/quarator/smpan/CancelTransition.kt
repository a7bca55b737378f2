package uk.co.quarator.smpan

import eventbus.EventBus

/**
 * Gives up the content being prepared: its decoder is released and the machine is stopped.
 */
class CancelTransition(private val playerController: PlayerController, private val eventBus: EventBus) {

    fun execute() {
        playerController.releaseDecoder()
        playerController.fsm.setState(StoppedState(playerController, eventBus))
    }
}
