package uk.co.quarator.smpan

import eventbus.EventBus

/**
 * The decoder reached the end of the media: the machine moves to the state that stops the decoder
 * and reports playback as ended.
 */
class EndedTransition(private val playerController: PlayerController, private val eventBus: EventBus) {

    fun execute() {
        playerController.decoder()?.let {
            playerController.fsm.setState(DecoderReadyState(playerController, it, eventBus))
        }
    }
}
