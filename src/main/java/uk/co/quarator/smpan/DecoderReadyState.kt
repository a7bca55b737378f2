/*
 * Holds a specific decoder once it reports ready. Becoming active stops that decoder and tells the
 * controller that playback ended. Loading new content moves the controller's state machine to
 * PreparingState, and stop runs StopTransition. Every other event is ignored, while a rate change
 * goes straight to the held decoder.
 */
package uk.co.quarator.smpan

import app.metrics.PlaybackRate
import media.error.MediaError
import eventbus.EventBus
import app.metrics.MediaPosition

class DecoderReadyState(private val playerController: PlayerController,
                        private val decoder: Player,
                        private val eventBus: EventBus) : BaseState(),
        EventBus.Subscriber<DecoderReadyState> {

    override fun setPlaybackRate(rate: PlaybackRate) {
        // Uses the decoder given at construction, not the controller's current one.
        rate.applyTo(decoder)
    }

    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        getFSM().transitionTo(PreparingState(playerController, eventBus, mediaPosition))
    }

    override fun deregisterProducer() = eventBus.unregister(DecoderReadyState::class.java)

    override fun playEvent() {}

    override fun pauseEvent() {}

    override fun decoderReadyEvent() {}

    override fun decoderEndedEvent() {}

    override fun errorEvent(error: MediaError) {}

    override fun bufferingEvent() {}

    override fun stopEvent() = StopTransition(playerController, eventBus).execute()

    override fun registerProducer() = eventBus.register(DecoderReadyState::class.java, this)

    /**
     * The decoder is stopped before the controller is told that playback ended.
     */
    override fun becomeActive() {
        decoder.stop()
        playerController.playbackEnded()
    }

    override fun resignActive() {}

    override fun invoke(consumer: EventBus.EventConsumer<DecoderReadyState>) = consumer(this)

    fun getFSM(): PlayerFsm = playerController.fsm
}
