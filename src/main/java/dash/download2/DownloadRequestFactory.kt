/*
 * Creates the download request for a vpid from its source URI.
 */
package dash.download2

import com.google.android.exoplayer2.offline.DownloadRequest
import java.net.URI

interface DownloadRequestFactory {
    fun createRequest(vpid: String, sourceUri: URI): DownloadRequest
}
