package app.license3

import app.download.DownloadItemType
import app.download5.DownloadFile
import app.download5.DownloadRequest
import java.net.URI

/**
 * Builds requests that carry, besides the given files, one item of each type of this set for the
 * vpid. Like the DRM branch of app.download.DownloadRequestFactory, such an item points at a URL
 * built from the vpid; its downloader finds the real location for the vpid itself.
 */
class DownloadTypeSet(private vararg val types: Int) : DownloadRequestFactory {

    override fun createRequest(vpid: String, files: Map<String, DownloadFile>, metadata: Map<String, String>): DownloadRequest {
        val requestFiles = LinkedHashMap(files)
        types.forEach { type ->
            val key = DownloadItemType.entries.firstOrNull { it.type == type }?.name ?: type.toString()
            requestFiles[key] = DownloadFile(type, URI.create("http://$vpid"))
        }
        return TypedDownloadRequest(vpid, requestFiles, LinkedHashMap(metadata))
    }

    private class TypedDownloadRequest(
        private val id: String,
        private val files: Map<String, DownloadFile>,
        private val customData: Map<String, String>,
    ) : DownloadRequest {
        override fun getFiles(): Map<String, DownloadFile> = files

        override fun getCustomData(): Map<String, String> = customData

        override fun getId(): String = id
    }
}
