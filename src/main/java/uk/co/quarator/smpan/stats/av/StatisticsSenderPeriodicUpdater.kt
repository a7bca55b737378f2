package uk.co.quarator.smpan.stats.av

import app.scheduling.Interval
import app.scheduling.Scheduler

/**
 * Sends the statistics update at every interval from the moment playback is ready until updates
 * are stopped. Being marked ready again while updates run schedules nothing new.
 */
class StatisticsSenderPeriodicUpdater(
    private val scheduler: Scheduler,
    private val interval: Interval,
    private val sendUpdate: Runnable
) {
    private var sending = false

    @Synchronized
    fun readyToStart() {
        if (!sending) {
            sending = true
            scheduler.schedule(sendUpdate, interval)
        }
    }

    @Synchronized
    fun stopSendingUpdates() {
        if (sending) {
            sending = false
            scheduler.cancel(sendUpdate)
        }
    }
}
