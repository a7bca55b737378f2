/*
 * Periodically asks the experiment manager to refresh while the remote config status is on.
 * Construction starts a Timer that waits one poll interval, then fires at that fixed rate, posting
 * a PollTask to the handler each time. The interval is read once here, so later config changes do
 * not alter it.
 */
package experiment

import android.os.Handler
import app.common2.TimeSpan
import java.util.Timer
import java.util.TimerTask
import com.quarator.sounds.config.remote.RemoteConfigService

class ExperimentPoller(
    private val experimentConfigRepository: ExperimentManager,
    val remoteConfigService: RemoteConfigService,
    val handler: Handler,
) {
    init {
        val timer = Timer()
        val pollInterval = TimeSpan.fromSeconds(remoteConfigService.config.experimentsConfig.pollIntervalSeconds.toLong()).milliseconds
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Timer runs this on its own background thread, so posting moves the refresh check
                // onto the handler's looper thread.
                handler.post(PollTask(this@ExperimentPoller))
            }
        }, pollInterval, pollInterval)
    }

    private fun refreshExperiments() {
        experimentConfigRepository.launchRefresh()
    }

    private class PollTask(private val poller: ExperimentPoller) : Runnable {
        override fun run() {
            // Only refresh while the remote config reports the service as on.
            if (poller.remoteConfigService.config.status.on) {
                poller.refreshExperiments()
            }
        }
    }
}
