package dash.download2

import v9.l_2
import java.net.URI

interface DownloadRequestFactory {
    /**
     * DashDownloadRequestFactory passes vpid as the first argument, alongside the source Uri.
     */
    fun createRequest(vpid: String, sourceUri: URI): l_2
}
