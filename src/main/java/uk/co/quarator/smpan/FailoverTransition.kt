package uk.co.quarator.smpan

import app.metrics.MediaPosition
import eventbus.EventBus

/**
 * Playback moves to another connection: a new decoder is made and the machine waits in the
 * failover state until it is ready, then resumes at the position.
 */
class FailoverTransition(
    private val playerController: PlayerController,
    private val eventBus: EventBus,
    private val mediaPosition: MediaPosition
) {

    fun execute() {
        playerController.createDecoder()
        playerController.fsm.setState(FailoverState(playerController, eventBus, mediaPosition))
    }
}
