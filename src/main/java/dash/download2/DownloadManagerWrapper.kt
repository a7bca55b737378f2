/*
 * Narrow interface over ExoPlayer's DownloadManager that addresses downloads by string id. Its
 * per-id queries are nullable, and DownloadStateProvider reads a null as zero or as no state.
 */
package dash.download2

import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest

interface DownloadManagerWrapper {
    fun remove(id: String)
    fun getBytesDownloaded(id: String): Long?
    fun getDownloadState(id: String): Int?
    fun addRequest(downloadRequest: DownloadRequest)
    fun pauseAll()
    fun resumeAll()
    fun addListener(downloadListener: DownloadManager.Listener)
    fun getPercentDownloaded(id: String): Long?

}
