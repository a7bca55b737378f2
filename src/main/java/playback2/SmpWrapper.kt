/*
 * Turns the media player's callbacks into a single PlaybackState. Each callback writes boolean
 * flags whose setters log the change and recompute the state through updateState. State changes,
 * the end of playback and errors reach listeners through the coroutine runner rather than inline.
 * Nothing is tracked until registerListeners subscribes to the player.
 */
package playback2

import app.concurrency.CoroutineRunner
import app.concurrency.ListenerSet
import app.playback10.PlaybackError
import app.playback10.PlaybackState
import media.error.ContentUnavailableError
import media.error.MediaError
import uk.co.quarator.smpan.ErrorStateListener
import uk.co.quarator.smpan.LoadingListener
import uk.co.quarator.smpan.PlayerStateObservable
import uk.co.quarator.smpan.PlayingListener

class SmpWrapper(
    private val smp: PlayerStateObservable,
    private val log: (String, String) -> Unit,
    private val listenerEventsCoroutineLauncher: CoroutineRunner
) {

    var endedListener: (() -> Unit)? = null
    var errorListener: ((PlaybackError) -> Unit)? = null
    /**
     * Receives each distinct new state.
     */
    val stateListeners: ListenerSet<PlaybackState> = ListenerSet()

    /**
     * The state starts IDLE, and only updateState writes it.
     */
    var state: PlaybackState = PlaybackState.IDLE
        private set(value) {
            val oldValue = field
            field = value
            // Listeners hear only real changes, so a flag write that leaves the state the same
            // sends nothing. The value sent is the one captured here.
            if (oldValue != value) {
                listenerEventsCoroutineLauncher.launchOnScope {
                    stateListeners.notifyListeners(value)
                }
            }
        }

    /**
     * empty feeds only isEmpty and not the state, although its setter still calls updateState.
     */
    private var empty = true
        set(value) {
            log("SmpWrapper", "Empty: $value")
            field = value
            updateState()
        }

    private var error = false
        set(value) {
            log("SmpWrapper", "Error: $value")
            field = value
            updateState()
        }

    private var loading = false
        set(value) {
            log("SmpWrapper", "Loading: $value")
            field = value
            updateState()
        }

    private var paused = false
        set(value) {
            log("SmpWrapper", "Paused: $value")
            field = value
            updateState()
        }

    private var playing = false
        set(value) {
            // stopped, paused and loading are cleared first, and each clear recomputes the state.
            // For example, from PAUSED, clearing paused gives IDLE, and listeners hear IDLE before
            // PLAYING.
            if (value) {
                stopped = false
                paused = false
                loading = false
            }
            log("SmpWrapper", "Playing: $value")
            field = value
            updateState()
        }

    private var stopped = false
        set(value) {
            log("SmpWrapper", "Stopped: $value")
            field = value
            updateState()
        }

    fun isEmpty(): Boolean {
        return empty
    }

    /**
     * The first matching flag wins. An error while playing gives ERROR. stopped and paused are
     * cleared only when playing starts, so after a stop and then a pause, the state is STOPPED.
     */
    private fun updateState() {
        state = when {
            error -> PlaybackState.ERROR
            playing -> PlaybackState.PLAYING
            loading -> PlaybackState.BUFFERING
            stopped -> PlaybackState.STOPPED
            paused -> PlaybackState.PAUSED
            else -> PlaybackState.IDLE
        }
    }

    private fun onStoppingEvent() {
        stopped = true
    }

    private fun onPausedEvent() {
        paused = true
    }

    /**
     * playing is cleared before stopped is set, so the end gives STOPPED unless error is set.
     */
    private fun onEndedEvent() {
        playing = false
        stopped = true
        empty = true

        listenerEventsCoroutineLauncher.launchOnScope {
            endedListener?.invoke()
        }
    }

    private fun onUnpreparedEvent() {
        empty = true
    }

    /**
     * Only a content-not-in-location error becomes a geolocation error. Every other MediaError
     * becomes a generic error, and both carry "SMP - id - message".
     */
    private fun createErrorState(interpretedError: MediaError): PlaybackError {
        val errorDescription = "SMP - ${interpretedError.id()} - ${interpretedError.message()}"
        return when (interpretedError) {
            is ContentUnavailableError.ContentNotInLocationError -> PlaybackError.GeoLocationError(errorDescription)
            else -> PlaybackError.GenericError(errorDescription)
        }
    }

    fun registerListeners() {
        smp.addPlayingListener(object : PlayingListener {
            override fun onPlayingStopped() {
                playing = false
            }

            override fun onPlaying() {
                playing = true
            }
        })
        smp.addStoppingListener { onStoppingEvent() }
        smp.addPausedListener { onPausedEvent() }
        smp.addEndedListener { onEndedEvent() }
        smp.addErrorStateListener(object : ErrorStateListener {
            override fun onRecovered() {
                error = false
            }

            // error stays set until onRecovered, so the state stays ERROR even if playing events
            // arrive.
            override fun onError(smpError: MediaError) {
                loading = false
                error = true
                empty = true

                listenerEventsCoroutineLauncher.launchOnScope {
                    errorListener?.invoke(createErrorState(smpError))
                }
            }
        })
        smp.addLoadingListener(object : LoadingListener {
            override fun onLoadingFinished() {
                loading = false
            }

            // This is the only place where empty becomes false.
            override fun onLoadingStarted() {
                loading = true
                empty = false
            }
        })
        smp.addUnpreparedListener { onUnpreparedEvent() }
    }
}
