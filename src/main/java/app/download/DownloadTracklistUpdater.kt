/*
 * Keeps stored tracklists in step with download state: it fetches and saves a tracklist once an
 * item is downloaded, and deletes it once the item is no longer downloaded.
 */
package app.download

import app.tracklist.TrackListSource
import com.quarator.sounds.legacymetadata.Vpid
import result.LegacyResult

class DownloadTracklistUpdater(
    private val downloadTracklistRepository: DownloadTracklistRepository,
    private val tracklistService: TrackListSource
) : DownloadStateListener {

    override fun onDownloadStateChanged(
        vpid: Vpid,
        downloadState: DownloadState,
        downloadProgress: DownloadProgress?
    ) {
        when (downloadState) {
            // The fetch is callback-based; only a successful result is saved, and a failed fetch
            // leaves the repository unchanged with no retry.
            DownloadState.Downloaded -> tracklistService.fetchTracks(vpid = vpid, onResult = { result ->
                if (result is LegacyResult.LegacySuccess) {
                    downloadTracklistRepository.saveTracklist(vpid, result.payload)
                } else if (result is LegacyResult.LegacyFailure) {
                    // Failure - pass
                }
            })
            DownloadState.NotDownloaded -> {
                downloadTracklistRepository.deleteTracklist(vpid)
            }
            // Only update tracklist repository if download has completed or been deleted.
            else -> {}
        }
    }
}
