/*
 * Every callback logs one line starting "Player state:" through the single Logger2 it was built
 * with, handing the text over as a lambda for the logger to invoke. No state is kept between
 * calls, so the lines follow the order in which the player calls back.
 */
package logs

import app.common2.Logger2
import media.error.MediaError
import uk.co.quarator.smpan.EndedListener
import uk.co.quarator.smpan.ErrorStateListener
import uk.co.quarator.smpan.LoadingListener
import uk.co.quarator.smpan.PausedListener
import uk.co.quarator.smpan.PlayingListener
import uk.co.quarator.smpan.StoppingListener
import uk.co.quarator.smpan.UnpreparedListener

/**
 * Logs each state the player reports to its listeners, one line a change.
 */
class PlayerStatesLogger(private val logger: Logger2) : PlayingListener, PausedListener, LoadingListener,
    StoppingListener, EndedListener, UnpreparedListener, ErrorStateListener {

    override fun onPlaying() {
        logger.log { "Player state: playing" }
    }

    override fun onPlayingStopped() {
        logger.log { "Player state: playing stopped" }
    }

    override fun onPaused() {
        logger.log { "Player state: paused" }
    }

    override fun onLoadingStarted() {
        logger.log { "Player state: loading started" }
    }

    override fun onLoadingFinished() {
        logger.log { "Player state: loading finished" }
    }

    override fun onStopping() {
        logger.log { "Player state: stopping" }
    }

    override fun onEnded() {
        logger.log { "Player state: ended" }
    }

    override fun onUnprepared() {
        logger.log { "Player state: unprepared" }
    }

    /**
     * Logged as a recovery, not as a named state of its own.
     */
    override fun onRecovered() {
        logger.log { "Player state: recovered from error" }
    }

    /**
     * The error goes in through the string template, so the line shows whatever the MediaError's
     * toString gives.
     */
    override fun onError(error: MediaError) {
        logger.log { "Player state: error $error" }
    }
}
