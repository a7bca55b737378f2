/*
 * Turns a vpid, its download metadata, an image URL and a file-size string into a nullable
 * download request.
 */
package app.download

import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import java.net.URL

interface DownloadRequestCreator {
    fun createRequest(vpid: Vpid, downloadMetadata: DownloadMetadata, imageUrl: URL, downloadFilesize: String): app.download5.DownloadRequest?
}
