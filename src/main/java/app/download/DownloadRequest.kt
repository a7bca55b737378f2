/*
 * Holds one download keyed by the vpid's string value. The constructor registers a STREAM file for
 * the media URI and an IMAGE file for the image URI, both typed as FILE and sharing one
 * DownloadInfo.
 */
package app.download

import app.download5.DownloadFile
import app.download6.DownloadInfo
import com.quarator.sounds.legacymetadata.Vpid
import java.net.URI

class DownloadRequest(
    private val vpid: Vpid,
    mediaUri: URI,
    imageUri: URI,
    serialisedDownloadMetadata: String,
    downloadFilesize: String,
    userAgent: DownloadInfo,
) : app.download5.DownloadRequest {
    private val files: HashMap<String, DownloadFile> = hashMapOf()
    /**
     * LinkedHashMap keeps insertion order, so the metadata entry comes before the file size when
     * iterated.
     */
    private val customData: MutableMap<String, String> = LinkedHashMap()
    init {
        files["STREAM"] = DownloadFile(DownloadItemType.FILE.type, mediaUri, userAgent)
        files["IMAGE"] = DownloadFile(DownloadItemType.FILE.type, imageUri, userAgent)

        customData["download-metadata"] = serialisedDownloadMetadata
        customData["download-filesize"] = downloadFilesize
    }


    override fun getFiles(): Map<String, DownloadFile> {
        return files
    }

    override fun getCustomData(): Map<String, String> {
        return customData
    }

    override fun getId(): String {
        return vpid.stringValue
    }
}
