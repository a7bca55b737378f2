/*
 * Builds sleep-timer options from two resource arrays and, once one is started, counts it down
 * each second on a java.util.Timer thread. When it reaches zero, playback is stopped on the
 * handler's thread. cancelTimer, called at expiry or from outside, clears the countdown and the
 * selection flag.
 */
package com.quarator.sounds.playback

import android.content.res.Resources
import android.os.Handler
import app.playback5.PlaybackController
import com.quarator.sounds.R
import com.quarator.sounds.stats.StatsBroadcastService
import sleeptimer.SleepTimerOption
import com.quarator.sounds.util.Signal
import java.util.Timer
import java.util.TimerTask

class SleepTimerService(
        private val playbackService: PlaybackController,
        private val timerProvider: () -> Timer = { Timer() },
        resources: Resources,
        private val handler: Handler,
        private val statsBroadcastService: StatsBroadcastService
) {

    val items: List<SleepTimerOption>

    val stopSignals = Signal<Unit>()

    val statsSignals = Signal<Unit>()

    var selectedItem: SleepTimerOption? = null
        private set

    var remainingSeconds: Int = 0
        private set

    // The two arrays pair by index, so the minutes array needs at least as many entries as the
    // labels array, or init throws.
    private val itemLabels: Array<String> = resources.getStringArray(R.array.sleep_timer_items)
    private val itemMinutes: IntArray = resources.getIntArray(R.array.sleep_timer_item_minutes)

    private var timer: Timer? = null
    private var running = false

    init {
        // Every option starts unselected.
        items = itemLabels.mapIndexed({ i, label ->
            SleepTimerOption(label, itemMinutes[i], false)
        })
    }

    fun isRunning() = running

    fun cancelTimer() {
        running = false
        timer?.cancel()
        remainingSeconds = 0
        selectedItem?.selected = false
    }

    fun startTimer(index: Int) {
        val item = items[index]
        selectedItem = item
        item.selected = true

        running = true
        // Example: 15 minutes gives 900; the first tick runs at once with delay 0, leaving 899.
        remainingSeconds = item.minutes * 60
        timer = timerProvider()
        // Counts down once a second until the selected time has passed
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                remainingSeconds--
                stopSignals.fire(Unit)
                if (remainingSeconds <= 0) {
                    // With 900 seconds this happens on the 900th tick.
                    onSleepTimerFinished()
                }
            }
        }, 0, 1000)
    }

    private fun onSleepTimerFinished() {
        // Cancelling from inside the task stops any further runs.
        cancelTimer()
        // Stopping, the stats call and both signals run later on the handler's thread, not on the
        // timer thread.
        handler.post {
            playbackService.stopPlayback()
            statsBroadcastService.sleepTimerStoppedPlayback()
            stopSignals.fire(Unit)
            statsSignals.fire(Unit)
        }
    }
}
