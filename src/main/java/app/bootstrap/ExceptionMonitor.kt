/*
 * Forwards exceptions to a stats dispatcher set later; reports made before setStatsService are
 * dropped.
 */
package app.bootstrap

import app.playqueue7.StatsDispatcher

class ExceptionMonitor {
    private var statsService: StatsDispatcher? = null

    fun reportException(e: Exception) {
        statsService?.reportException(e)
    }

    fun setStatsService(statsBroadcastService: StatsDispatcher) {
        statsService = statsBroadcastService
    }
}
