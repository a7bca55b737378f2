package dash.download2

import v9.i_2
import v9.l_2

/**
 * Each lookup returns null when h finds no download for the id.
 */
class ExoDownloadManagerWrapper(private val downloadManager: i_2) :
        DownloadManagerWrapper {

    override fun remove(id: String) {
        downloadManager.p(id)
    }

    override fun getBytesDownloaded(id: String): Long? {
        val download = downloadManager.f().h(id)
        return download?.a()
    }

    override fun getDownloadState(id: String): Int? {
        val download = downloadManager.f().h(id)
        return download?.b
    }

    override fun getPercentDownloaded(id: String): Long? {
        val download = downloadManager.f().h(id)
        // toLong truncates the percentage, so 99.7 is returned as 99.
        return download?.b()?.toLong()
    }

    override fun addRequest(downloadRequest: l_2) {
        downloadManager.c(downloadRequest)
    }

    override fun pauseAll() {
        downloadManager.o()
    }

    override fun resumeAll() {
       downloadManager.q()
    }

    override fun addListener(downloadListener: i_2.d_2) {
        downloadManager.e(downloadListener)
    }
}
