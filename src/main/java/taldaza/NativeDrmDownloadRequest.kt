/*
 * A download request for one item, identified by its vpid string. On construction it registers a
 * single file entry under the IMAGE key for the image URI and stores the serialised metadata and
 * the file size as custom data. The getters return the live mutable maps, so changes made by
 * callers show in the request.
 */
package taldaza

import app.download.DownloadItemType
import app.download5.DownloadFile
import app.download5.DownloadRequest
import app.download6.DownloadInfo
import com.quarator.sounds.legacymetadata.Vpid
import java.net.URI

class NativeDrmDownloadRequest(
	private val vpid: Vpid,
	imageUri: URI,
	serialisedDownloadMetadata: String,
	downloadFilesize: String,
	userAgent: DownloadInfo
) : DownloadRequest {
	override fun getId(): String = vpid.stringValue

	private val files: MutableMap<String, DownloadFile> = HashMap()
	private val customData: MutableMap<String, String> = LinkedHashMap()

	override fun getFiles(): MutableMap<String, DownloadFile> = files

	override fun getCustomData(): MutableMap<String, String> = customData

	init {
		// Setup the file information in the request
		files["IMAGE"] = DownloadFile(
			DownloadItemType.FILE.type,
			imageUri,
			userAgent
		)

		// Add the download metadata as custom data
		customData["download-metadata"] = serialisedDownloadMetadata
		customData["download-filesize"] = downloadFilesize
	}
}
