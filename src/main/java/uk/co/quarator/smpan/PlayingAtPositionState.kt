package uk.co.quarator.smpan

import app.metrics.PlaybackRate
import media.error.MediaError
import eventbus.EventBus
import playback.PlaybackError
import events.PlaybackErrorEvent
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import app.metrics.MediaBuffer
import app.metrics.MediaDuration

/**
 * Player state while playing from a position it tracks itself. Seeking only overwrites
 * mediaPosition; that value then feeds pause, decoder-ready handling and mediaProgress. Pause
 * moves to a PausedAtPositionState at the recorded position, and that state's init pauses the
 * decoder. Stop, error and new-content events delegate to transition objects. Decoder errors are
 * posted on the event bus with the current position. Failover rebuilds the decoder and re-enters
 * the playing state at the given position.
 */
class PlayingAtPositionState(private val playerController: PlayerController,
                    private val eventBus: EventBus,
                    private var mediaPosition: MediaPosition) : BaseState(), EventBus.Subscriber<PlayingAtPositionState> {

    fun getFSM(): PlayerFsm = playerController.fsm

    override fun deregisterProducer() {
        eventBus.unregister(PlayingAtPositionState::class.java)
    }

    override fun registerProducer() {
        eventBus.register(PlayingAtPositionState::class.java, this)
    }

    override fun playEvent() {}

    override fun pauseEvent() {
        getFSM().transitionTo(PausedAtPositionState(playerController, eventBus, mediaPosition))
    }

    override fun seekToEvent(position: MediaPosition) {
        // Records the target without a transition or decoder call; the decoder sees it only
        // through a later transition that reads mediaPosition.
        mediaPosition = position
    }

    override fun stopEvent() {
        StopTransition(playerController, eventBus).execute()
    }

    override fun becomeActive() {}

    override fun resignActive() {}

    override fun failoverTo(position: MediaPosition) {
        // The decoder is recreated before the new state exists, so the new state starts with a
        // fresh decoder at the given position.
        playerController.createDecoder()
        getFSM().transitionTo(PlayingAtPositionState(playerController, eventBus, position))
    }

    override fun invoke(consumer: EventBus.EventConsumer<PlayingAtPositionState>) {
        consumer(this)
    }

    override fun setPlaybackRate(rate: PlaybackRate) {
        playerController.decoder()?.let {
            rate.applyTo(it)
        }
    }

    override fun errorEvent(smpError: MediaError) {
        ErrorTransition(playerController, eventBus, smpError).execute()
    }

    override fun bufferingEvent() {}

    override fun decoderError(playbackError: PlaybackError) {
        // The position sent is mediaPosition, through mediaProgress, not a value read from the
        // decoder.
        eventBus.post(PlaybackErrorEvent(playbackError, mediaProgress.position))
    }

    override fun decoderEndedEvent() {
    }

    override fun decoderReadyEvent() {
        DecoderReadyTransition(playerController, eventBus, mediaPosition).execute()
    }

    override val mediaProgress: MediaProgress
        get() = MediaProgress(MediaDuration(0L), mediaPosition, MediaBuffer(0L), false)

    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        PrepareNewContentTransition(playerController, eventBus, mediaPosition).execute()
    }
}
