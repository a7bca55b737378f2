package uk.co.quarator.smpan

import app.metrics.MediaPosition
import app.metrics.MediaProgress
import app.metrics.PlaybackRate
import media.error.MediaError
import playback.PlaybackError

/**
 * One state of the player's state machine. The machine makes a state active, hands it the
 * player's events while it is active and resigns it when another state takes over. Events a state
 * does not override are ignored in that state.
 */
abstract class BaseState {

    /**
     * Progress before the decoder has reported any, unless the state knows better.
     */
    open val mediaProgress: MediaProgress
        get() = MediaProgress.DefaultMediaProgress()

    abstract fun becomeActive()

    abstract fun resignActive()

    abstract fun registerProducer()

    abstract fun deregisterProducer()

    abstract fun playEvent()

    abstract fun pauseEvent()

    abstract fun stopEvent()

    abstract fun bufferingEvent()

    abstract fun decoderReadyEvent()

    abstract fun decoderEndedEvent()

    abstract fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition)

    open fun errorEvent(error: MediaError) {}

    open fun decoderError(playbackError: PlaybackError) {}

    open fun seekToEvent(position: MediaPosition) {}

    open fun failoverTo(position: MediaPosition) {}

    open fun setPlaybackRate(rate: PlaybackRate) {}
}
