package uk.co.quarator.smpan

import app.metrics.MediaPosition
import eventbus.EventBus
import events.SeekEvent

/**
 * Moves the decoder to the position and announces the seek; the state stays as it is.
 */
class SeekTransition(private val eventBus: EventBus, private val playerController: PlayerController) {

    fun execute(position: MediaPosition) {
        playerController.decoder()?.seekTo(position.millis)
        eventBus.post(SeekEvent(position))
    }
}
