/*
 * Implements the paused state of the player state machine. On becoming active it schedules a
 * progress announcement and a pause-timeout task on the controller's executor, and it cancels both
 * on resigning. Play, seek, stop, error, failover and new-content events hand control to
 * transitions or new states. Buffering, pause, and decoder ready or ended events are ignored.
 */
package uk.co.quarator.smpan

import app.metrics.PlaybackRate
import app.metrics.MediaPosition
import app.metrics.MediaProgress
import app.scheduling.Interval
import playback.MediaProgressEvent
import playback.PlaybackError
import media.error.MediaError
import media.metadata.MediaMetadata2.MediaType
import eventbus.EventBus
import events.PlaybackErrorEvent
import events.PlayingEvent

class PausedState(private val playerController: PlayerController, private val eventBus: EventBus) : BaseState(), EventBus.Subscriber<PausedState> {

    private val progressTask = Runnable { announceMediaProgress() }
    /**
     * Runs handlePauseTimeout; the timeout interval is read once from the controller when the
     * state is built.
     */
    private val pauseTask = Runnable { this.handlePauseTimeout(this) }
    private val pauseTimeout: Interval

    init {
        this.pauseTimeout = playerController.pauseTimeout
    }

    private var firstTimeoutPassed = false

    override val mediaProgress: MediaProgress
        get() = this.playerController.mediaProgress

    private fun announceMediaProgress() {
        playerController.announceMediaProgress(mediaProgress)
    }

    /**
     * Needs two runs to stop: the first only sets firstTimeoutPassed, and any later run calls stop
     * on the controller.
     */
    private fun handlePauseTimeout(pausedState: PausedState) {
        if (pausedState.firstTimeoutPassed) {
            pausedState.playerController.stop()
        } else {
            pausedState.firstTimeoutPassed = true
        }
    }

    //we need to snap the nativePlayer back to the SMP current 'progress', for LIVE streams
    private fun seekDecoderToProgress() {
        // Only live streams are resynced; on-demand content resumes from the decoder's own
        // position.
        if (playerController.mediaType == MediaType.LIVE) {
            val progress = playerController.mediaProgress
            playerController.decoder()?.seekTo(progress.positionMillis)
        }
    }

    override fun becomeActive() {
        playerController.periodicExecutor.schedule(progressTask, playerController.updateInterval)
        playerController.periodicExecutor.schedule(pauseTask, pauseTimeout)
    }

    override fun resignActive() {
        playerController.periodicExecutor.cancel(progressTask)
        playerController.periodicExecutor.cancel(pauseTask)
    }

    override fun deregisterProducer() {
        eventBus.unregister(PausedState::class.java)
    }

    override fun errorEvent(error: MediaError) {
        ErrorTransition(playerController, eventBus, error).execute()
    }
    
    /**
     * Only reports the error; unlike the playing state, the paused state stays put and starts no
     * failover.
     */
    override fun decoderError(playbackError: PlaybackError) {
        eventBus.post(PlaybackErrorEvent(playbackError, mediaProgress.position))
    }

    override fun bufferingEvent() {
    }

    override fun pauseEvent() {
    }

    override fun stopEvent() {
        StopTransition(playerController, eventBus).execute()
    }

    /**
     * Order: resync the live position, start the decoder, announce playing, switch to
     * PlayingState, then post a progress event built from the decoder's playback info.
     */
    override fun playEvent() {
        seekDecoderToProgress()
        playerController.decoder()?.play()
        eventBus.post(PlayingEvent())
        playerController.fsm.setState(PlayingState(playerController, eventBus))
        eventBus.post(playerController.decoder()?.getPlaybackInfo()?.let { MediaProgressEvent(it) })
    }

    override fun seekToEvent(position: MediaPosition) {
        SeekTransition(eventBus, playerController).execute(position)
    }

    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        PrepareNewContentTransition(playerController, eventBus, mediaPosition).execute()
    }

    override fun decoderEndedEvent() {
    }

    override fun decoderReadyEvent() {
    }

    override fun registerProducer() {
        eventBus.register<PausedState>(PausedState::class.java, this)
    }

    /**
     * A missing decoder leaves the rate unapplied.
     */
    override fun setPlaybackRate(rate: PlaybackRate) {
        playerController.decoder()?.let { rate.applyTo(it) }
    }

    override fun invoke(consumer: EventBus.EventConsumer<PausedState>) {
        consumer.invoke(this)
    }

    /**
     * A fresh decoder is created on the controller before the state changes to FailoverState at
     * the given position.
     */
    override fun failoverTo(position: MediaPosition) {
        playerController.createDecoder()
        playerController.fsm.setState(FailoverState(playerController, eventBus, position))
    }
}
