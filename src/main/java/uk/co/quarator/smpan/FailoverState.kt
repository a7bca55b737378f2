/*
 * FailoverTransition makes the new decoder first and then installs this state, so the decoder
 * already exists when becomeActive attaches it to the DecoderTracker. From then on the new
 * decoder's prepared, reset, error and stopped callbacks reach this state. When the decoder is
 * prepared, PreparedTransition takes over with the stored position. The state registers on the
 * event bus under its own class, and PlayerController's loading listeners treat that as loading
 * started.
 */
package uk.co.quarator.smpan

import app.metrics.MediaBuffer
import app.metrics.MediaDuration
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import app.metrics.PlaybackRate
import eventbus.EventBus
import events.PlaybackErrorEvent
import media.error.MediaError
import playback.PlaybackError

/**
 * Waits while the decoder of another connection gets ready, then resumes at the position where
 * the failed connection stopped. Play and pause only decide whether it resumes playing.
 */
class FailoverState(
    private val playerController: PlayerController,
    private val eventBus: EventBus,
    private val mediaPosition: MediaPosition
) : BaseState(), EventBus.Subscriber<FailoverState> {

    /**
     * Only the position is meaningful while waiting: duration and buffer are zero and the media
     * counts as not live.
     */
    override val mediaProgress: MediaProgress
        get() = MediaProgress(MediaDuration(0L), mediaPosition, MediaBuffer(0L), false)

    /**
     * Without this attach, the prepared event that ends the failover would never reach this state.
     */
    override fun becomeActive() {
        playerController.decoder()?.let {
            playerController.fsm.decoderTracker.attach(it)
        }
    }

    override fun resignActive() {}

    override fun registerProducer() {
        eventBus.register(FailoverState::class.java, this)
    }

    override fun deregisterProducer() {
        eventBus.unregister(FailoverState::class.java)
    }

    /**
     * This only records the choice, because the decoder is not ready to play yet.
     */
    override fun playEvent() {
        playerController.autoplay = true
    }

    override fun pauseEvent() {
        playerController.autoplay = false
    }

    override fun stopEvent() {
        StopTransition(playerController, eventBus).execute()
    }

    /**
     * A decoder reset during failover does not change state.
     */
    override fun bufferingEvent() {}

    /**
     * The failed connection's position is passed on here, so the ready decoder resumes there and
     * not at the start.
     */
    override fun decoderReadyEvent() {
        PreparedTransition(playerController, eventBus, mediaPosition).execute()
    }

    override fun decoderEndedEvent() {
        EndedTransition(playerController, eventBus).execute()
    }

    override fun errorEvent(error: MediaError) {
        ErrorTransition(playerController, eventBus, error).execute()
    }

    /**
     * Reported with the failover position, so the next connection resumes there too.
     */
    override fun decoderError(playbackError: PlaybackError) {
        eventBus.post(PlaybackErrorEvent(playbackError, mediaPosition))
    }

    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        PrepareNewContentTransition(playerController, eventBus, mediaPosition).execute()
    }

    /**
     * The rate goes straight to the new decoder, even before it is ready.
     */
    override fun setPlaybackRate(rate: PlaybackRate) {
        playerController.decoder()?.let { rate.applyTo(it) }
    }

    /**
     * Each consumer subscribed for FailoverState receives this instance.
     */
    override fun invoke(consumer: EventBus.EventConsumer<FailoverState>) {
        consumer(this)
    }
}
