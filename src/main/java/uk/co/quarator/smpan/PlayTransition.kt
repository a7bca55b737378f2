package uk.co.quarator.smpan

import eventbus.EventBus
import events.ResumeInvokedEvent

/**
 * A play request while nothing plays. While content is prepared it marks the content to start
 * once it is ready; where the player holds no content (after an error) the current play request
 * is loaded again.
 */
class PlayTransition(private val playerController: PlayerController?, private val eventBus: EventBus) {

    constructor(eventBus: EventBus) : this(null, eventBus)

    fun execute() {
        if (playerController != null) {
            playerController.autoplay = true
        } else {
            eventBus.post(ResumeInvokedEvent())
        }
    }
}
