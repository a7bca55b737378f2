package dash.download2

import v9.i_2
import v9.l_2

/**
 * Ids are vpids, as passed by VpidDownloadRemover and DownloadStateProvider.
 */
interface DownloadManagerWrapper {
    fun remove(id: String)
    fun getBytesDownloaded(id: String): Long?
    fun getDownloadState(id: String): Int?
    fun addRequest(downloadRequest: l_2)
    fun pauseAll()
    fun resumeAll()
    fun addListener(downloadListener: i_2.d_2)
    fun getPercentDownloaded(id: String): Long?

}
