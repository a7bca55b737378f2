/*
 * Adapts an ExoPlayer DownloadManager to DownloadManagerWrapper: commands are passed straight to
 * the manager, and lookups read the stored Download from its download index by request id.
 */
package dash.download2

import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest

/**
 * Each lookup returns null when getDownload finds no download for the id.
 */
class ExoDownloadManagerWrapper(private val downloadManager: DownloadManager) :
        DownloadManagerWrapper {

    override fun remove(id: String) {
        downloadManager.removeDownload(id)
    }

    override fun getBytesDownloaded(id: String): Long? {
        // Each call reads the persisted index rather than a cached value.
        val download = downloadManager.downloadIndex.getDownload(id)
        return download?.bytesDownloaded
    }

    override fun getDownloadState(id: String): Int? {
        val download = downloadManager.downloadIndex.getDownload(id)
        return download?.state
    }

    override fun getPercentDownloaded(id: String): Long? {
        val download = downloadManager.downloadIndex.getDownload(id)
        // The float percentage is truncated, so 99.9 becomes 99.
        return download?.percentDownloaded?.toLong()
    }

    override fun addRequest(downloadRequest: DownloadRequest) {
        downloadManager.addDownload(downloadRequest)
    }

    override fun pauseAll() {
        // Pausing and resuming act on every download the manager holds, not on one id.
        downloadManager.pauseDownloads()
    }

    override fun resumeAll() {
       downloadManager.resumeDownloads()
    }

    override fun addListener(downloadListener: DownloadManager.Listener) {
        downloadManager.addListener(downloadListener)
    }
}
