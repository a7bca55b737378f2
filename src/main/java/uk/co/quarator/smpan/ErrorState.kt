/*
 * The state entered with a MediaError. Becoming active releases the controller's decoder, and the
 * reported progress stays at zero. Play runs PlayTransition, stop runs StopTransition, and new
 * content moves the state machine to PreparingState; all other events are ignored. The error stays
 * readable through smpError.
 */
package uk.co.quarator.smpan

import media.error.MediaError
import eventbus.EventBus
import app.metrics.MediaPosition
import app.metrics.MediaProgress

class ErrorState internal constructor(private val playerController: PlayerController,
                                      private val eventBus: EventBus,
                                      val smpError: MediaError) : BaseState(),
        EventBus.Subscriber<ErrorState> {

    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        getFSM().transitionTo(PreparingState(playerController, eventBus, mediaPosition))
    }

    override fun deregisterProducer() = eventBus.unregister(ErrorState::class.java)

    /**
     * PlayTransition gets only the event bus, not the controller.
     */
    override fun playEvent() = PlayTransition(eventBus).execute()

    override fun pauseEvent() {}

    override fun decoderEndedEvent() {}

    override fun decoderReadyEvent() {}

    override fun errorEvent(error: MediaError) {}

    override fun bufferingEvent() {}

    override fun stopEvent() {
        StopTransition(playerController, eventBus).execute()
    }

    override fun registerProducer() {
        eventBus.register(ErrorState::class.java, this)
    }

    override fun becomeActive() {
        // The decoder is released as soon as this state is entered, so none is held while in
        // error.
        playerController.releaseDecoder()
    }

    override fun resignActive() {}

    override fun invoke(consumer: EventBus.EventConsumer<ErrorState>) {
        consumer(this)
    }

    override val mediaProgress: MediaProgress
        get() = MediaProgress.zero()

    fun getFSM(): PlayerFsm = playerController.fsm
}
