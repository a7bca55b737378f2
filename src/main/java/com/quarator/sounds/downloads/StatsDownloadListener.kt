/*
 * Turns download state changes into download stats events: only Downloaded and Errored map to a
 * completed or failed status, and nothing is sent for other states or for vpids with no download
 * metadata.
 */
package com.quarator.sounds.downloads

import app.download.DownloadProgress
import app.download.DownloadState
import app.download.DownloadStateListener
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.stats.DownloadStatus
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService

class StatsDownloadListener(private val soundsDownloadManager: SoundsDownloadManager,
                            private val statsBroadcastService: StatsBroadcastService,
                            private val downloadStatsHelper: DownloadSettings) : DownloadStateListener {

    override fun onDownloadStateChanged(vpid: Vpid, downloadState: DownloadState, progress: DownloadProgress?) {
        // The mapping and broadcast run inside the manager's callback, so they happen when that
        // callback delivers the metadata.
        soundsDownloadManager.getDownload(vpid) { downloadMetadata ->
            val downloadStatus = when (downloadState) {
                DownloadState.Downloaded -> DownloadStatus.DOWNLOAD_COMPLETED
                DownloadState.Errored -> DownloadStatus.DOWNLOAD_FAILED
                else -> null
            }

            if (downloadStatus != null && downloadMetadata != null) {
                // The journey state carries a NOT_A_PAGE page rather than a real screen.
                statsBroadcastService.downloadStatus(downloadStatus, downloadStatsHelper.createStatsContext(downloadMetadata, JourneyCurrentState(Page(PageType.NOT_A_PAGE))))
            }
        }


    }

}
