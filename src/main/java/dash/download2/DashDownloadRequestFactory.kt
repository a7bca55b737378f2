/*
 * Builds an ExoPlayer DownloadRequest keyed by the vpid, converting the java.net.URI to an Android
 * Uri through its string form.
 */
package dash.download2

import android.net.Uri
import java.net.URI
import com.google.android.exoplayer2.offline.DownloadRequest

class DashDownloadRequestFactory : DownloadRequestFactory {
    override fun createRequest(vpid: String, sourceUri: URI): DownloadRequest {
        return DownloadRequest.Builder(vpid, Uri.parse(sourceUri.toString())).build()
    }
}
