package com.quarator.sounds

import com.quarator.sounds.stats.StatsBroadcastService

/**
 * Passes errors on to the stats broadcast service for error monitoring.
 */
class ErrorMonitoringNotifier {
    private var statsBroadcastService: StatsBroadcastService? = null

    /**
     * Errors notified before setStatsBroadcastService is called are dropped.
     */
    fun notifyError(error: Throwable) {
        statsBroadcastService?.trackError(error)
    }

    fun setStatsBroadcastService(statsBroadcastService: StatsBroadcastService) {
        this.statsBroadcastService = statsBroadcastService
    }
}
