/*
 * Decides whether an image for a playable should load from local storage or from the network. It
 * asks the download controller for the item's download record. It reports a file URL when that
 * record holds a stored image asset, and otherwise the supplied network URL. The answer arrives
 * through the onResult callback rather than a return value, so callers must not expect it to be
 * ready when resolveImage returns.
 */
package app.image3

import app.download.DownloadController
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.FileSystemUri
import java.net.URL
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class ImageResolver(private val downloadService: DownloadController) {

    fun resolveImage(vpid: Vpid, networkImageUrl: URL, onResult: (ImageUrl) -> Unit) {
        downloadService.fetchDownloadItem(vpid) { result ->
            when (result) {
                is LegacySuccess -> {
                    // A download that exists but has no stored artwork falls back to the network
                    // URL, exactly as a failed lookup does.
                    val downloadItemImageUri: FileSystemUri? = result.payload.imageAssetFileSystemUri

                    if (downloadItemImageUri == null) {
                        onResult(ImageUrl(networkImageUrl, ImageSource.NETWORK))
                    } else {
                        onResult(ImageUrl(downloadItemImageUri.uri.toURL(), ImageSource.LOCAL))
                    }
                }
                is LegacyFailure -> onResult(ImageUrl(networkImageUrl, ImageSource.NETWORK))
            }
        }
    }
}
