package dash.download2

import android.net.Uri
import java.net.URI
import v9.l_2

class DashDownloadRequestFactory : DownloadRequestFactory {
    override fun createRequest(vpid: String, sourceUri: URI): l_2 {
        // The java.net.URI is converted through its string form into an android.net.Uri, with vpid
        // passed as the first argument.
        return l_2.b_2(vpid, Uri.parse(sourceUri.toString())).a()
    }
}
