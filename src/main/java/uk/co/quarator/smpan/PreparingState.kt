/*
 * Implements the preparing state, which creates a decoder when built and reports a synthetic
 * progress at the requested start position until the decoder is ready. On becoming active it posts
 * PreparingEvent and attaches the decoder to the state machine's tracker. Decoder readiness then
 * hands the start position to PreparedTransition.
 */
package uk.co.quarator.smpan

import app.metrics.PlaybackRate
import app.metrics.MediaBuffer
import app.metrics.MediaDuration
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import playback.PlaybackError
import playback.PreparingError
import media.error.MediaError
import lifecycle.PreparingEvent
import eventbus.EventBus
import events.PlaybackErrorEvent

class PreparingState(
    private val playerController: PlayerController,
    private val eventBus: EventBus,
    private val startPosition: MediaPosition
) : BaseState(), EventBus.Subscriber<PreparingState> {

    init {
        // Every PreparingState built creates a decoder, including the one made for new content
        // below.
        playerController.createDecoder()
    }

    @get:JvmName("getFSM")
    val fsm: PlayerFsm
        get() = playerController.fsm

    /**
     * Built fresh on each read: zero duration, zero buffer, the start position and a false flag.
     */
    override val mediaProgress: MediaProgress
        get() = MediaProgress(MediaDuration(0L), startPosition, MediaBuffer(0L), false)

    private fun attachDecoderToFsm() {
        playerController.decoder()?.let {
            fsm.decoderTracker.attach(it)
        }
    }

    override fun becomeActive() {
        eventBus.post(PreparingEvent())
        attachDecoderToFsm()
    }

    override fun resignActive() {}

    override fun deregisterProducer() {
        eventBus.unregister(PreparingState::class.java)
    }

    override fun errorEvent(smpError: MediaError) {
        ErrorTransition(playerController, eventBus, smpError).execute()
    }
    
    /**
     * Both events carry the start-position progress; the state itself does not change.
     */
    override fun decoderError(playbackError: PlaybackError) {
        eventBus.post(PreparingError(playbackError, mediaProgress.position))
        eventBus.post(PlaybackErrorEvent(playbackError, mediaProgress.position))
    }

    override fun bufferingEvent() {
    }

    /**
     * Pausing and stopping while preparing both cancel.
     */
    override fun pauseEvent() {
        CancelTransition(playerController, eventBus).execute()
    }

    override fun stopEvent() {
        CancelTransition(playerController, eventBus).execute()
    }

    override fun playEvent() {
        PlayTransition(playerController, eventBus).execute()
    }

    /**
     * Swaps in a new PreparingState directly rather than through a transition, which creates
     * another decoder.
     */
    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        fsm.setState(PreparingState(playerController, eventBus, mediaPosition))
    }

    override fun decoderEndedEvent() {
        EndedTransition(playerController, eventBus).execute()
    }

    override fun decoderReadyEvent() {
        PreparedTransition(playerController, eventBus, startPosition).execute()
    }

    override fun registerProducer() {
        eventBus.register<PreparingState>(PreparingState::class.java, this)
    }

    override fun setPlaybackRate(rate: PlaybackRate) {
        playerController.decoder()?.let { rate.applyTo(it) }
    }

    override fun invoke(consumer: EventBus.EventConsumer<PreparingState>) {
        consumer.invoke(this)
    }
}
