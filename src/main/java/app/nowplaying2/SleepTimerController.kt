/*
 * Runs a sleep timer that stops playback either after a chosen number of minutes, counted down
 * once per second on a java.util.Timer, or on the next player-ready event during on-demand
 * playback. selectOption starts either mode and cancelTimer tears it down. Both end paths go
 * through stopAndNotify, which cancels at once and then posts the stop, the stats call and the
 * listener notifications to the handler.
 */
package app.nowplaying2

import android.content.res.Resources
import android.os.Handler
import app.common2.ChangeNotifierImpl
import app.notifications.storage.AutoplayPreferences
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import sleeptimer.SleepTimerOption
import java.util.Timer
import java.util.TimerTask

class SleepTimerController(
        private val playbackService: PlaybackController,
        private val intervalTimerProvider: () -> Timer = TimerFactory,
        resources: Resources,
        private val handler: Handler,
        private val statsBroadcastService: StatsDispatcher,
        private val autoplayPreferencePersistenceService: AutoplayPreferences) {
    var selectedOption: SleepTimerOption? = null
        private set
    var remainingSeconds: Int = 0
        private set
    var isActive: Boolean = false
        private set
    private var timer: Timer? = null
    val finishEvents = ChangeNotifierImpl<Unit>()
    val tickEvents = ChangeNotifierImpl<Unit>()
    /**
     * Kept in a field so that cancelTimer can pass this same instance to removeListener. It acts
     * only when the player reports on-demand content: it turns autoplay off, then stops.
     */
    private val autoplayListener: (Unit) -> Unit = {
        if (playbackService.isOnDemand) {
            autoplayPreferencePersistenceService.setAutoplay(false)
            stopAndNotify()
        }
    }

    /**
     * The cancel runs on the calling thread, which may be the timer thread, while the stop and the
     * notifications run through the handler.
     */
    private fun stopAndNotify() {
        cancelTimer()
        handler.post({ notifyStopped() })
    }

    private fun notifyStopped() {
        playbackService.stopPlayback()
        statsBroadcastService.onAppStarted()
        finishEvents.notifyListeners(Unit)
        tickEvents.notifyListeners(Unit)
    }

    /**
     * Reads selectedOption to decide whether to detach the player-ready listener, so it must run
     * while the option that added that listener is still selected.
     */
    fun cancelTimer() {
        isActive = false
        timer?.cancel()
        remainingSeconds = 0
        selectedOption?.selected = false
        selectedOption?.let {
            if (it.minutes == -111) {
                playbackService.playerReadyEvents.removeListener(autoplayListener)
            }
        }
    }

    fun selectOption(selectedSleepTimerPosition: Int) {
        selectedOption = options[selectedSleepTimerPosition]
        selectedOption?.let { it ->
            it.selected = true
            // -111 runs no countdown; playback stops on the next player-ready event instead
            if (it.minutes != -111) {
                // For a 15-minute option this gives 900. The task first runs at once and
                // decrements to 899, so the stop comes about 899 seconds later, when the count
                // reaches 0.
                val seconds = it.minutes * 60
                isActive = true
                remainingSeconds = seconds
                timer = intervalTimerProvider()
                timer?.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        remainingSeconds--
                        finishEvents.notifyListeners(Unit)
                        if (remainingSeconds <= 0) {
                            stopAndNotify()
                        }
                    }
                }, 0, 1000)
            } else {
                isActive = true
                remainingSeconds = 0
                playbackService.playerReadyEvents.addListener(autoplayListener)
            }
        }
    }

    companion object {
        const val MAX_VISIBLE_OPTIONS = 8
    }

    private object TimerFactory : () -> Timer {
        override fun invoke(): Timer {
            return Timer()
        }
    }

    val options: List<SleepTimerOption>
    /**
     * Labels and minute values are paired by index in init, so the values array needs at least as
     * many entries as the labels array.
     */
    private val optionLabels: Array<String> = resources.getStringArray(R.array.sleeptimer_options)
    private val optionMinutes: IntArray = resources.getIntArray(R.array.sleeptimer_option_values)

    /**
     * Runs after optionLabels and optionMinutes are set, because property initializers and init
     * blocks run in declaration order.
     */
    init {
        options = optionLabels.mapIndexed { index, s -> SleepTimerOption(s, optionMinutes[index], false) }
    }
}
