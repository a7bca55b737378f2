/*
 * Implements DownloadRequestCreator by serialising the download metadata to JSON and building a
 * NativeDrmDownloadRequest with the shared DownloadInfo. It then passes that request's id, files
 * and custom data to the injected DownloadRequestFactory. The native request only assembles those
 * three values; the caller receives the factory's request, not the native one.
 */
package taldaza

import app.download.DownloadRequestCreator
import app.download5.DownloadRequest
import app.download6.DownloadInfo
import app.json.JsonCodec
import app.license3.DownloadRequestFactory
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import java.net.URL

class NativeDrmDownloadRequestFactory(
	private val jsonParser: JsonCodec,
	private val downloadRequestFactory: DownloadRequestFactory,
	private val userAgent: DownloadInfo
): DownloadRequestCreator {
	override fun createRequest(vpid: Vpid, downloadMetadata: DownloadMetadata, imageUrl: URL, downloadFilesize: String): DownloadRequest {
		val nativeRequest = NativeDrmDownloadRequest(
			vpid = vpid,
			imageUri = imageUrl.toURI(),
			serialisedDownloadMetadata = jsonParser.toJson2(downloadMetadata, DownloadMetadata::class),
			downloadFilesize = downloadFilesize,
			userAgent = userAgent
		)
		return downloadRequestFactory.createRequest(
			vpid = nativeRequest.id,
			files = nativeRequest.files,
			metadata = nativeRequest.customData
		)
	}
}
