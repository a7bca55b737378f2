/*
 * Builds a download request by serialising the metadata to JSON, picking a media URL from its
 * downloadability block, and wrapping both with the image URI and file size. The URL depends on
 * the DRM flag, or else on the stored quality preference. No request is made when the
 * downloadability block is missing.
 */
package app.download

import app.json.JsonCodec
import app.notifications.storage.DownloadQualityPreferences
import app.download6.DownloadInfo
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.metadata.model.DownloadMetadataDownloadability
import com.quarator.sounds.metadata.model.DownloadQuality
import java.net.URI
import java.net.URL

class DownloadRequestFactory(
    private val downloadQualityPreferenceService: DownloadQualityPreferences,
    private val jsonParser: JsonCodec,
    private val userAgent: DownloadInfo,
) : DownloadRequestCreator {
    /**
     * DRM content gets a URL built from the vpid in a string template rather than a quality
     * variant's file URL.
     */
    private fun DownloadMetadataDownloadability.selectDownloadUrl(vpid: Vpid): String? =
            when {
                isDrm -> "http://$vpid"
                else -> {

                    // The preference is read on every call, so a changed quality setting applies
                    // to the next request.
                    val selectedQuality = downloadQualityPreferenceService.downloadQuality
                    when (selectedQuality) {
                        DownloadQuality.LOW -> lowQualityVariant.fileUrl
                        DownloadQuality.MEDIUM -> mediumQualityVariant.fileUrl
                        DownloadQuality.HIGH -> highQualityVariant.fileUrl
                    }


                }
            }

    override fun createRequest(vpid: Vpid, downloadMetadata: DownloadMetadata, imageUrl: URL, downloadFilesize: String): app.download5.DownloadRequest? {
        // Serialisation runs before the null checks, so it happens even when no request is
        // returned.
        val serialisedMetadata: String = jsonParser.toJson2(downloadMetadata, DownloadMetadata::class)

        // A null downloadability block or a null selected URL yields null. URI.create throws
        // IllegalArgumentException on a malformed URL instead of returning null.
        val downloadUrl = downloadMetadata.downloadability?.let { downloadMetadataDownloadability ->
            downloadMetadataDownloadability
                    .selectDownloadUrl(vpid)?.let { selectedDownloadUrl ->
                        DownloadRequest(
                                vpid,
                                URI.create(selectedDownloadUrl),
                                imageUrl.toURI(),
                                serialisedMetadata,
                                downloadFilesize,
                                userAgent
                        )
                    }
        }
        return downloadUrl

    }
}
