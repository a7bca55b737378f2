package uk.co.quarator.smpan

import app.metrics.MediaPosition
import app.metrics.MediaProgress
import eventbus.EventBus
import events.PauseEvent

/**
 * Pauses the decoder, announces the pause with the progress at the given position and moves the
 * machine to the paused state.
 */
class PauseTransition(
    private val playerController: PlayerController,
    private val eventBus: EventBus,
    private val mediaPosition: MediaPosition
) {

    fun execute() {
        playerController.decoder()?.pause()
        val progress = playerController.mediaProgress
        eventBus.post(PauseEvent(MediaProgress(progress.duration, mediaPosition, progress.buffer, progress.isLive)))
        playerController.fsm.setState(PausedState(playerController, eventBus))
    }
}
