/*
 * Drives DASH asset downloads through an ExoPlayer DownloadManager, keyed by vpid, which is also
 * the download request id. registerSourceUri queues a request. The manager's state callbacks then
 * start a progress poller while downloading, and on completion or failure they stop that poller
 * and send an AssetResult to the single registered listener. Pollers live in a map that these
 * callbacks share with pause and removeAsset. A failure near 100 percent with an HTTP 404 is
 * reported as success, and its vpid is recorded in the override repository.
 */
package dash.download2

import app.downloads.DownloadSize
import app.downloads.Progress
import dash.download.DashAssetManager
import dash.download.DashAssetProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.net.URI

class DashDownloadController(
        private val downloadManagerWrapper: DownloadManagerWrapper,
        private val dashAssetDeleter: DownloadRemover,
        private val progressPollerFactory: ProgressPollerFactory,
        private val overrideVpidsRepo: OverrideVpidsRepository,
        private val downloadRequestBuilder: DownloadRequestFactory
) : DashAssetProvider, DownloadManager.Listener, ProgressPoller.ProgressListener {
    /**
     * Only one listener is kept: addListener replaces it, and results that arrive before any call
     * are dropped.
     */
    private var listener: DashAssetProvider.DashAssetListener? = null
    /**
     * Pollers by vpid, at most one per download; entries are added on DOWNLOADING and removed on
     * completion, failure, removal or pause.
     */
    private val progressPollers: MutableMap<String, ProgressPoller> = mutableMapOf()

    init {
        downloadManagerWrapper.addListener(this)
    }

    private fun toDashDownloadResult(
            sourceUri: URI,
            percentDownloaded: Float,
            finalException: Exception?,
            vpid: String
    ): DashAssetManager.AssetResult {
        // A failure is turned into a success only above 99 percent with an InvalidResponseCodeException whose responseCode is 404; any
        // other failure, including a null exception, is reported as a failure.
        val isDrmOverride: Boolean = percentDownloaded > 99 && finalException != null && finalException is HttpDataSource.InvalidResponseCodeException && finalException.responseCode == 404
        // Example: percentDownloaded 99.5 with a 404 skips this branch and the vpid is stored;
        // 99.0 fails, since the test is strictly above 99.
        if (!isDrmOverride) {
            // A null exception is replaced by a placeholder Throwable, so the failure always
            // carries a cause.
            return DashAssetManager.AssetResult.AssetFailure(DashAssetManager.AssetUriFailure.AssetDownloadFailure(finalException ?: Throwable("Exception not specified")))
        }
        overrideVpidsRepo.addVpid(vpid)
        // The size comes from the download index; a missing entry gives a size of 0.
        val bytesDownloaded = downloadManagerWrapper.getBytesDownloaded(vpid)
        val downloadSize = DownloadSize(bytesDownloaded ?: 0)
        return DashAssetManager.AssetResult.AssetSuccess(DashAssetManager.AssetPayload(downloadSize, sourceUri))
    }

    private fun startPoller(vpid: String) {
        // Reuses the poller already stored for this vpid, so a repeated DOWNLOADING event calls
        // start on it again instead of adding a second one.
        val baseProgressPoller = progressPollers[vpid]
        val progressPoller = baseProgressPoller
                ?: progressPollerFactory.createPoller(vpid, this).also { progressPollers.putPoller(vpid, it) }
        progressPoller.start()
    }

    private fun stopAllPollers() {
        // The predicate stops each poller and returns true, so every entry is removed as it is
        // stopped and the map ends empty.
        progressPollers.values.removeAll { it.stop(); true }
    }

    //DashAssetProvider

    override fun addListener(listener: DashAssetProvider.DashAssetListener) {
        this.listener = listener
    }

    override fun pause() {
        // Pollers are stopped and dropped before pausing; a later DOWNLOADING change creates fresh
        // ones through startPoller.
        stopAllPollers()
        downloadManagerWrapper.pauseAll()
    }

    override fun resume() {
        downloadManagerWrapper.resumeAll()
    }

    override fun registerSourceUri(vpid: String, sourceUri: URI) {
        val downloadRequest: DownloadRequest =
                downloadRequestBuilder.createRequest(vpid, sourceUri)
        downloadManagerWrapper.addRequest(downloadRequest)
        // The manager is resumed after queueing so the new request can start even if pause was
        // called earlier.
        downloadManagerWrapper.resumeAll()
    }

    override fun removeAsset(vpid: String) {
        // The poller is stopped before deletion so no progress is reported for a vpid being
        // removed.
        stopPoller(vpid)
        dashAssetDeleter.remove(vpid)
    }


    //ProgressPoller

    override fun onProgress(vpid: String, progress: Progress) {
        // Poller progress is forwarded unchanged and dropped when no listener is set.
        listener?.onProgress(vpid, progress)
    }

    // Exo Download Manager

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        // Only these three states act; every other state falls through to the no-op branch.
        when (download.state) {
            Download.STATE_DOWNLOADING -> {
                // Start progress poller
                startPoller(download.request.id)
            }
            Download.STATE_FAILED -> {
                // Failed: report a failure, or a success for an overridden vpid
                val vpid = download.request.id
                stopPoller(vpid)
                val assetSourceUri = download.request.uri.toJavaUri()
                // The result is built even with no listener, so the vpid may still be stored in
                // the override repository.
                val result = toDashDownloadResult(
                        assetSourceUri,
                        download.percentDownloaded,
                        finalException,
                        vpid
                )
                listener?.onResult(vpid, result)
            }
            Download.STATE_COMPLETED -> {
                // Completed: report the downloaded size
                val vpid = download.request.id
                stopPoller(vpid)
                // Without a listener the poller is still stopped, but no size is read and nothing
                // is reported.
                val listener = this.listener ?: return
                val bytesDownloaded = downloadManagerWrapper.getBytesDownloaded(vpid)
                val downloadSize = DownloadSize(bytesDownloaded ?: 0)
                val assetSourceUri = download.request.uri.toJavaUri()
                val result = DashAssetManager.AssetResult.AssetSuccess(
                        DashAssetManager.AssetPayload(
                                downloadSize, assetSourceUri
                        )
                )
                listener.onResult(vpid, result)
            }
            else -> {
                // No-op
            }
        }
    }

    private fun stopPoller(vpid: String) {
        // removePoller both drops the entry and hands back the poller to stop; an unknown vpid
        // gives null and nothing happens.
        val asset = progressPollers.removePoller(vpid)
        asset?.stop()
    }
}
