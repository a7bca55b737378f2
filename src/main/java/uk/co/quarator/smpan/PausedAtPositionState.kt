/*
 * Player state while paused at a known position, one node of the PlayerFsm reached through
 * playerController.fsm. Building it pauses the controller's current decoder, if any, so
 * construction itself has that side effect. Play sets autoplay and moves to a playing state at the
 * same position. Seek, decoder-ready and new-content events hand off to transition objects, and
 * failover rebuilds the decoder and re-enters the paused state at the new position. Pause, stop,
 * buffering, ended and error events do nothing here.
 */
package uk.co.quarator.smpan

import app.metrics.PlaybackRate
import media.error.MediaError
import eventbus.EventBus
import app.metrics.MediaPosition
import app.metrics.MediaProgress

class PausedAtPositionState(private val playerController: PlayerController,
                   private val eventBus: EventBus,
                   private val mediaPosition: MediaPosition) : BaseState(), EventBus.Subscriber<PausedAtPositionState> {

    fun getFSM(): PlayerFsm = playerController.fsm

    init {
        // If decoder() returns null, nothing is paused and the state is still built.
        playerController.decoder()?.let {
            it.pause()
        }
    }

    override fun deregisterProducer() {
        eventBus.unregister(PausedAtPositionState::class.java)
    }

    override fun invoke(consumer: EventBus.EventConsumer<PausedAtPositionState>) {
        consumer(this)
    }

    override fun playEvent() {
        playerController.autoplay = true
        getFSM().transitionTo(PlayingAtPositionState(playerController, eventBus, mediaPosition))
    }

    override fun pauseEvent() {
    }

    override fun registerProducer() {
        eventBus.register(PausedAtPositionState::class.java, this)
    }

    override fun seekToEvent(position: MediaPosition) {
        SeekTransition(eventBus, playerController).execute(position)
    }

    override fun stopEvent() {
    }

    override fun becomeActive() {}

    override fun resignActive() {}

    override fun failoverTo(position: MediaPosition) {
        // createDecoder runs before the new state is built, so that state's init pause acts on
        // whatever decoder the controller holds afterwards.
        playerController.createDecoder()
        getFSM().transitionTo(PausedAtPositionState(playerController, eventBus, position))
    }

    override fun bufferingEvent() {
    }

    override fun decoderEndedEvent() {
    }

    override fun decoderReadyEvent() {
        DecoderReadyTransition(playerController, eventBus, mediaPosition).execute()
    }

    override fun errorEvent(smpError: MediaError) {
    }

    /**
     * Reads live progress from the controller, unlike the playing state, which reports its
     * recorded position.
     */
    override val mediaProgress: MediaProgress
        get() = playerController.mediaProgress

    override fun setPlaybackRate(rate: PlaybackRate) {
        playerController.decoder()?.let {
            rate.applyTo(it)
        }
    }

    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        PrepareNewContentTransition(playerController, eventBus, mediaPosition).execute()
    }

}
