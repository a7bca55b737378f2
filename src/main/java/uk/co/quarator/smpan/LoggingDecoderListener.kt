/*
 * Wraps a player event listener so that each prepared, reset, error and stopped event is first
 * logged at one fixed level, with a message built from the player, and then forwarded unchanged to
 * the wrapped listener.
 */
package uk.co.quarator.smpan

import app.common2.Logger2

class LoggingDecoderListener (private val decoder: Player,
                              private val decoderListener: PlayerEventListener,
                              private val logger: Logger2,
                              private val level: Logger2.LogLevel) : PlayerEventListener {


    override fun onPrepared() {
        // Logging comes before forwarding, so the entry is written even if the wrapped listener
        // throws.
        logger.log(level, DecoderEvents.DecoderEventMessages.preparedMessage(decoder))
        decoderListener.onPrepared()
    }

    override fun onReset() {
        logger.log(level, DecoderEvents.DecoderEventMessages.resetMessage(decoder))
        decoderListener.onReset()
    }

    override fun onErrorEvent(playbackError: SmpException) {
        logger.log(level, DecoderEvents.DecoderEventMessages.errorMessage(decoder, playbackError))
        decoderListener.onErrorEvent(playbackError)
    }

    override fun onStopped() {
        logger.log(level, DecoderEvents.DecoderEventMessages.stoppedMessage(decoder))
        decoderListener.onStopped()
    }

}
