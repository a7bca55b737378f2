/*
 * Implements the playing state. While active, it attaches the current decoder to the state
 * machine's decoder tracker and schedules progress announcements. Each announced progress is also
 * cached in a nested subscriber registered for BufferingEvent, which is how buffering events pick
 * up the latest position. Most events start transitions, but a decoder error switches straight to
 * failover with autoplay on.
 */
package uk.co.quarator.smpan

import app.metrics.PlaybackRate
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import playback.PlaybackError
import media.error.MediaError
import eventbus.EventBus
import events.BufferingEvent
import events.PlaybackErrorEvent

class PlayingState(private val playerController: PlayerController, private val eventBus: EventBus) : BaseState(), EventBus.Subscriber<PlayingState> {

    private val progressTask = Runnable { announceMediaProgress() }
    private val progressCache = ProgressSubscriber()

    /**
     * Registration happens at construction, before becomeActive; deregisterProducer removes it
     * along with this state's own registration.
     */
    init {
        eventBus.register(BufferingEvent::class.java, progressCache)
    }
    @get:JvmName("getFSM")
    val fsm: PlayerFsm
        get() = playerController.fsm

    override val mediaProgress: MediaProgress
        get() = playerController.mediaProgress

    private fun announceMediaProgress() {
        val currentProgress = mediaProgress

        // The cache is updated before the controller announces, so it always holds the last
        // progress this state announced.
        progressCache.setProgress(currentProgress)
        playerController.announceMediaProgress(currentProgress)
    }

    /**
     * With no decoder, nothing is attached.
     */
    private fun attachDecoderToFsm() {
        playerController.decoder()?.let {
            fsm.decoderTracker.attach(it)
        }
    }

    override fun becomeActive() {
        attachDecoderToFsm()
        playerController.periodicExecutor.schedule(progressTask, playerController.updateInterval)
    }

    override fun resignActive() {
        playerController.periodicExecutor.cancel(progressTask)
    }

    override fun deregisterProducer() {
        eventBus.unregister(PlayingState::class.java)
        eventBus.unregister(BufferingEvent::class.java)
    }

    override fun errorEvent(error: MediaError) {
        ErrorTransition(playerController, eventBus, error).execute()

    }

    override fun failoverTo(mediaPosition: MediaPosition) {
        FailoverTransition(playerController, eventBus, mediaPosition).execute()
    }
    
    override fun decoderError(playbackError: PlaybackError) {
        // Autoplay is set before the state change. The error is then posted with the position read
        // after FailoverState is in place, which still comes from the controller.
        playerController.autoplay = true
        fsm.setState(FailoverState(playerController, eventBus, mediaProgress.position))
        eventBus.post(PlaybackErrorEvent(playbackError, mediaProgress.position))
    }

    override fun bufferingEvent() {
        BufferingTransition(playerController, eventBus).execute()
    }

    override fun pauseEvent() {
        PauseTransition(playerController, eventBus, mediaProgress.position).execute()
    }

    override fun stopEvent() {
        StopTransition(playerController, eventBus).execute()
    }

    override fun playEvent() {
    }

    override fun seekToEvent(position: MediaPosition) {
        SeekTransition(eventBus, playerController).execute(position)

    }

    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        PrepareNewContentTransition(playerController, eventBus, mediaPosition).execute()
    }

    /**
     * Decoder end runs the ended transition; playEvent and decoderReadyEvent are no-ops while
     * playing.
     */
    override fun decoderEndedEvent() {
        EndedTransition(playerController, eventBus).execute()
    }

    override fun decoderReadyEvent() {
    }

    override fun registerProducer() {
        eventBus.register<PlayingState>(PlayingState::class.java, this)
    }

    /**
     * Rate changes go straight to the current decoder, if any.
     */
    override fun setPlaybackRate(rate: PlaybackRate) {
        playerController.decoder()?.let { rate.applyTo(it) }
    }

    override fun invoke(consumer: EventBus.EventConsumer<PlayingState>) {
        consumer.invoke(this)
    }

    // Hands the last announced progress to consumers, once a progress has been set.
    class ProgressSubscriber : EventBus.Subscriber<BufferingEvent> {
        /**
         * The default value marks that nothing has been announced yet; invoke checks its type, so
         * consumers get no BufferingEvent until setProgress has run.
         */
        private var progress : MediaProgress = MediaProgress.DefaultMediaProgress()
        fun setProgress(newProgress: MediaProgress) {
            progress = newProgress
        }

        override fun invoke(consumer: EventBus.EventConsumer<BufferingEvent>) {
            if (progress !is MediaProgress.DefaultMediaProgress)
                consumer.invoke(BufferingEvent(progress))
        }
    }
}
