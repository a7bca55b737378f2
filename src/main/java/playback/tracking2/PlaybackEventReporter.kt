/*
 * Turns playback start, resume, pause and end calls into sends through PlaybackDataSender, gated
 * by an engage timer. reportStarted replaces the timer, and once its engage delay passes the start
 * data is sent after a further event delay. Pause and end data go out only while the current timer
 * is Engaged; otherwise the timer is cancelled, so a start send still waiting on the engage delay
 * never runs.
 */
package playback.tracking2

import app.playback12.PlaybackData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration
import listeners.PlaybackUserEventIntervalProvider
import playback.logging.PlaybackLogger
import playback.tracking.PlaybackDataSender

internal class PlaybackEventReporter(
    private val playbackUserEventIntervalProvider: PlaybackUserEventIntervalProvider,
    private val coroutineScope: CoroutineScope,
    private val sender: PlaybackDataSender,
    private val logger: PlaybackLogger,
) {

    private var engageTimer: PlaybackEngageTimer? = null

    /**
     * Both delays are read from the provider on every access, so a changed interval applies to the
     * next timer or send.
     */
    private val eventDelay: Duration
        get() = playbackUserEventIntervalProvider.getLiveListeningDataTimeout()

    private val engageDelay: Duration
        get() = playbackUserEventIntervalProvider.getLiveListeningDataInterval()

    fun reportResumed(playDataStarted: PlaybackData) {
        logger.log("CaLL:SEC", "resumed... existing state: ${engageTimer?.state}")
        engageTimer.let { lastSession ->
            if (lastSession == null || lastSession.state == PlaybackEngageTimer.EngageState.Not_started) {
                engageTimer?.start {
                    sendStarted(playDataStarted)
                }
            }
        }
    }

    fun reportStarted(playDataStarted: PlaybackData) {
        logger.log("CaLL:SEC", "started... existing state: ${engageTimer?.state}")
        logger.log("CaLL:SEC", "started... cancel last job: ${engageTimer?.state}")
        engageTimer?.cancel()
        // The old timer is cancelled first, and the new one uses the engage delay current at this
        // call.
        engageTimer = PlaybackEngageTimer(coroutineScope, engageDelay).apply {
            start { sendStarted(playDataStarted) }
        }
    }

    fun reportEnded(playDataEnded: PlaybackData) {
        logger.log("CaLL:SEC", "fun ended(${playDataEnded.vpid})")
        engageTimer.let { lastSession ->
            if (lastSession != null && lastSession.isEngaged()) {
                // The ended send runs in its own coroutine, so the cancel below does not stop it.
                coroutineScope.launch {
                    delay(eventDelay)
                    sender.sendData(playDataEnded)
                    logger.log("CaLL:SEC", "ended, SENT.")
                }
            }
        }
        // Cancelled whether or not anything was sent, leaving the state Not_started.
        engageTimer?.cancel()
    }

    fun reportPaused(playDataPaused: PlaybackData) {
        if (engageTimer != null && engageTimer!!.isEngaged()) {
            // Paused data is sent at once, without the event delay, and the timer stays Engaged.
            sender.sendData(playDataPaused)
            logger.log("CaLL:SEC", "paused SENT.")
        } else {
            // Cancelling here stops a start send that is still waiting on the engage delay.
            engageTimer?.cancel()
        }
    }

    private fun sendStarted(playDataStarted: PlaybackData) {
        // This coroutine is separate from the timer job, so cancelling the timer after it reaches
        // Engaged does not stop this send.
        coroutineScope.launch {
            delay(eventDelay)
            sender.sendData(playDataStarted)
            logger.log("CaLL", "started SENT.")
        }
    }

}
