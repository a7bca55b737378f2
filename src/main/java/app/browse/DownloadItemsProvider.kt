/*
 * Loads the download list from the download controller and maps each asset's download metadata to
 * PlayableMetadata. Each successful load also enqueues the downloads in the play queue before
 * reporting. loadPlayableMetadataByPid reuses the full load and picks one entry by pid, so it
 * enqueues too. Failures are passed through unchanged.
 */
package app.browse

import app.automotive.browser.PlayQueueService
import app.download.DownloadController
import app.download.PlayableMetadataMapper
import app.playback8.DownloadAsset
import com.quarator.sounds.legacymetadata.PlayableMetadata
import result.LegacyResult

class DownloadItemsProvider(
    private val downloadService: DownloadController,
    private val playableMetadataAdapter: PlayableMetadataMapper,
    private val playQueueService: PlayQueueService
) {


    private fun mapDownloadsToMetadata(
        downloads: List<DownloadAsset>,
        callback: (LegacyResult<List<PlayableMetadata>>) -> Unit
    ) {
        val items = downloads.map { downloadAsset ->
            playableMetadataAdapter.toPlayableMetadata(downloadAsset.downloadMetadata)
        }
        // Runs before the callback on every successful load, including each by-pid lookup.
        playQueueService.enqueueItems(downloads)
        callback(LegacyResult.LegacySuccess(items))
    }

    fun loadPlayableMetadata(callback: (LegacyResult<List<PlayableMetadata>>) -> Unit) {
        downloadService.fetchDownloadList { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    mapDownloadsToMetadata(result.payload, callback)
                }
                is LegacyResult.LegacyFailure -> {
                    callback(result)
                }
            }
        }
    }

    fun loadPlayableMetadataByPid(
        pidString: String?,
        callback: (LegacyResult<PlayableMetadata>) -> Unit
    ) {
        loadPlayableMetadata { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    // Takes the first entry whose pidString matches.
                    val metadata = result.payload.find { it.id.pidString == pidString }
                    if (metadata != null) {
                        callback(LegacyResult.LegacySuccess(metadata))
                    } else {
                        // No matching pid is reported as a failure with a plain Exception.
                        callback(LegacyResult.LegacyFailure(Exception()))
                    }
                }
                is LegacyResult.LegacyFailure -> {
                    callback(result)
                }
            }
        }
    }
}
