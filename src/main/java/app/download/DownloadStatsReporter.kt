/*
 * Listens for download state changes and reports only completions and failures to the stats
 * dispatcher. For those two states it looks up the download asset for the Vpid, whatever that
 * asset's state. When the lookup hands back a non-null asset, it builds a stats context on a
 * journey marked as not on any page. It then sends that context with the status.
 */
package app.download

import app.playqueue7.StatsDispatcher
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.statscore.DownloadStatus
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page

class DownloadStatsReporter(private val soundsDownloadManager: SoundsDownloadManager,
                            private val statsBroadcastService: StatsDispatcher,
                            private val downloadStatsHelper: DownloadStatsMapper): DownloadStateListener {

    override fun onDownloadStateChanged(vpid: Vpid, downloadState: DownloadState, downloadProgress: DownloadProgress?) {
        // Progress is ignored, and every other state maps to null, so nothing is looked up or
        // sent.
        val statsState: DownloadStatus? = when (downloadState) {
            DownloadState.Downloaded -> DownloadStatus.DOWNLOAD_COMPLETED
            DownloadState.Errored -> DownloadStatus.DOWNLOAD_FAILED
            else -> null
        }

        statsState?.let {
            soundsDownloadManager.getDownloadOfAnyStateForVpid(vpid, { downloadAsset ->
                if (downloadAsset != null) {
                    statsBroadcastService.onDownloadStatusChanged(it, downloadStatsHelper.buildStatsContext(downloadAsset, JourneyCurrentState(Page(PageType.NOT_A_PAGE))))
                }
            })
        }
    }
}
