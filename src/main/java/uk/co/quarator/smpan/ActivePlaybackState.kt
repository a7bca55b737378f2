/*
 * The state used while playback is running. Almost every control or decoder event is handed to a
 * one-shot transition object, built from the shared controller and event bus and run at once, so
 * this class holds no state of its own. The exceptions are setPlaybackRate, which applies the rate
 * directly, and decoderError, which publishes an event. Play, buffering, becomeActive and
 * resignActive do nothing here. The state registers on the bus under its own class key, and invoke
 * hands itself to a consumer.
 */
package uk.co.quarator.smpan

import app.metrics.PlaybackRate
import media.error.MediaError
import eventbus.EventBus
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import events.PlaybackErrorEvent
import playback.PlaybackError

class ActivePlaybackState(private val playerController: PlayerController,
                          private val eventBus: EventBus) : BaseState(),
        EventBus.Subscriber<ActivePlaybackState> {

    override fun setPlaybackRate(rate: PlaybackRate) {
        // When the controller has no decoder, the rate is dropped and not kept for later.
        playerController.decoder()?.let { rate.applyTo(it) }
    }

    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        PrepareNewContentTransition(playerController, eventBus, mediaPosition).execute()
    }

    override fun deregisterProducer() = eventBus.unregister(ActivePlaybackState::class.java)

    override fun decoderReadyEvent() = DecoderReadyTransition(playerController, eventBus).execute()

    override fun decoderEndedEvent() = EndedTransition(playerController, eventBus).execute()

    override fun errorEvent(error: MediaError) {
        ErrorTransition(playerController, eventBus, error).execute()
    }

    override fun decoderError(playbackError: PlaybackError) {
        // A decoder error is only published, tagged with the current position, and the state stays
        // as it is; errorEvent instead runs ErrorTransition.
        eventBus.publish(PlaybackErrorEvent(playbackError, mediaProgress.position))
    }

    override fun playEvent() {}

    /**
     * The position is read once, when the pause happens, and passed to the transition.
     */
    override fun pauseEvent() = PauseTransition(playerController, eventBus, mediaProgress!!.position).execute()

    override fun seekToEvent(position: MediaPosition) = SeekTransition(eventBus, playerController).execute(position)

    override fun stopEvent() = StopTransition(playerController, eventBus).execute()

    override fun bufferingEvent() {}

    override fun registerProducer() = eventBus.register(ActivePlaybackState::class.java, this)

    override fun failoverTo(position: MediaPosition) {
        FailoverTransition(playerController, eventBus, position).execute()
    }

    override fun becomeActive() {}

    override fun resignActive() {}

    override fun invoke(consumer: EventBus.EventConsumer<ActivePlaybackState>) = consumer(this)

    /**
     * Read through to the controller on each access, so callers always see its current progress.
     */
    override val mediaProgress: MediaProgress
        get() = playerController.mediaProgress
}
