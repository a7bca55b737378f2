package uk.co.quarator.smpan

import eventbus.EventBus
import events.BufferingEvent

/**
 * The decoder buffers while playing: the progress is announced and the state stays as it is.
 */
class BufferingTransition(private val playerController: PlayerController, private val eventBus: EventBus) {

    fun execute() {
        eventBus.post(BufferingEvent(playerController.mediaProgress))
    }
}
