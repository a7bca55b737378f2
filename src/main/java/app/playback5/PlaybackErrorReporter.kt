/*
 * Forwards playback errors and page-exit stats contexts to the stats dispatcher. Before an error
 * is forwarded, its app VersionPid is converted to a legacy Vpid.
 */
package app.playback5

import app.broadcast.VersionPid
import app.playback.model.PlaybackError
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.statscore.model.StatsContext
import playback.control.PlaybackEventListener

class PlaybackErrorReporter(
    private val statsBroadcastService: StatsDispatcher
) : PlaybackEventListener {
    override fun onError(error: PlaybackError, vpid: VersionPid?) {
        // A null vpid passes through as a null Vpid, so the error is still reported.
        val vpidLegacy = vpid?.value?.let { Vpid(it) }
        statsBroadcastService.onErrorOccurred(error,vpidLegacy)
    }

    fun reportStatsContext(statsContext: StatsContext) {
        statsBroadcastService.onPageExit(statsContext)
    }
}
