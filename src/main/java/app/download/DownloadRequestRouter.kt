/*
 * Hides two factories behind one DownloadRequestCreator, so callers hold a single creator.
 * createRequest passes its four arguments unchanged to whichever factory selectRequestFactory
 * returns, and it returns that factory's result as is.
 */
package app.download

import app.download5.DownloadRequest
import taldaza.NativeDrmDownloadRequestFactory
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import java.net.URL

// Picks the DRM or non-DRM request factory from the metadata's downloadability;
// no request is created when the downloadability is unknown.
class DownloadRequestRouter(
    private val nonDrmDownloadRequestFactory: DownloadRequestFactory,
    private val nativeDrmDownloadRequestFactoryWrapper: NativeDrmDownloadRequestFactory
) : DownloadRequestCreator {

    private fun selectRequestFactory(downloadMetadata: DownloadMetadata): DownloadRequestCreator? {
        return downloadMetadata.downloadability?.let {
            // The DRM flag alone picks the factory; no other part of the downloadability is read
            // here.
            if (it.isDrm) {
                nativeDrmDownloadRequestFactoryWrapper
            } else {
                nonDrmDownloadRequestFactory
            }
        }
    }

    override fun createRequest(vpid: Vpid, downloadMetadata: DownloadMetadata, imageUrl: URL, downloadFilesize: String): DownloadRequest? {
        // Null can come from the selection or from the chosen factory itself, so a null result
        // does not show which of the two declined.
        return selectRequestFactory(downloadMetadata)?.createRequest(vpid, downloadMetadata, imageUrl, downloadFilesize)
    }
}
