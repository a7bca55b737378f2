/*
 * Implements the stopped state of the player machine. PlayerFsm.setState registers it on the event
 * bus under its own class and then activates it, which releases the controller's decoder. Progress
 * always reads as zero.
 */
package uk.co.quarator.smpan

import app.metrics.MediaPosition
import app.metrics.MediaProgress
import eventbus.EventBus

/**
 * Nothing plays and the decoder is released. Play loads the current play request again; new
 * content is prepared as usual.
 */
class StoppedState(private val playerController: PlayerController, private val eventBus: EventBus) : BaseState(),
        EventBus.Subscriber<StoppedState> {

    override val mediaProgress: MediaProgress
        get() = MediaProgress.zero()

    override fun becomeActive() {
        playerController.releaseDecoder()
    }

    override fun resignActive() {}

    override fun registerProducer() {
        eventBus.register(StoppedState::class.java, this)
    }

    override fun deregisterProducer() {
        eventBus.unregister(StoppedState::class.java)
    }

    override fun playEvent() = PlayTransition(eventBus).execute()

    override fun pauseEvent() {}

    /**
     * Stopping again does nothing, so a repeated stop builds no new StoppedState.
     */
    override fun stopEvent() {}

    override fun bufferingEvent() {}

    override fun decoderReadyEvent() {}

    override fun decoderEndedEvent() {}

    /**
     * Sets PreparingState directly, without the decoder stop that PrepareNewContentTransition does
     * first, because becomeActive has already released the decoder.
     */
    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        playerController.fsm.setState(PreparingState(playerController, eventBus, mediaPosition))
    }

    override fun invoke(consumer: EventBus.EventConsumer<StoppedState>) {
        consumer(this)
    }
}
