/*
 * Converts a Playable into legacy download metadata and uses it to drive the download controller.
 * Every action first runs PlayableMapper.toUiEpisode and then metadataAdapter.toLegacyMetadata.
 * Start and cancel also build a square logo image URL sized by imageSizeForDownloadsInPixels.
 * startDownload also picks a file-size label for the user's current quality preference. If no
 * label exists, it returns OfflineError and never calls the controller.
 */
package download

import app.download.DownloadController
import app.download7.DownloadActions
import app.download8.EpisodeDetailException
import app.image.AbsoluteUrl
import app.image.ImageSpec
import app.imageurl.ImageUrlTemplateResolver
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata.mappers.UrlConverter
import app.mapping.PlayableMapper
import app.notifications.storage.DownloadQualityPreferences
import app.playable.ImageUrlTemplate
import app.playable.Playable
import com.quarator.sounds.legacymetadata.PlayableMetadataDownloadability
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadQuality
import result.Result2
import java.net.URL

internal class DownloadManager(
    private val downloadService: DownloadController,
    private val qualityPreferenceService: DownloadQualityPreferences,
    private val imageUrlTemplateService: ImageUrlTemplateResolver,
    private val metadataAdapter: PlayableMetadataMapper,
    private val safeUrlAdapter: UrlConverter,
    private val imageSizeForDownloadsInPixels: Int,
    private val playableAdapter: PlayableMapper = PlayableMapper,
) : DownloadActions {

    /**
     * The preference is read on every call, so a changed quality setting applies to the next
     * start. Returns null when downloadability is null, when the variant for the preferred quality
     * is missing, or when that variant has no label.
     */
    private fun selectFileSizeLabel(download: PlayableMetadataDownloadability?): String? {
        return when (qualityPreferenceService.downloadQuality) {
            DownloadQuality.LOW -> download?.lowQualityVariant?.fileSizeLabel
            DownloadQuality.MEDIUM -> download?.mediumQualityVariant?.fileSizeLabel
            DownloadQuality.HIGH -> download?.highQualityVariant?.fileSizeLabel
        }
    }

    private fun resolveImageUrl(imageUrlTemplate: ImageUrlTemplate?, imageSizeForDownloads: Int): URL {
        // Only a Success from the template resolver yields a URL string. Any other result, or a
        // null template, leaves imageUrl null, and that null is still handed to resolveUrl. The
        // spec uses the same size for width and height, so 400 asks for a 400 by 400 logo.
        val imageUrl = if (imageUrlTemplate != null) {
            (imageUrlTemplateService
                .resolve(
                    app.image.ImageUrlTemplate(imageUrlTemplate.value),
                    ImageSpec.LogoSpec(imageSizeForDownloads, imageSizeForDownloads)
                ) as? Result2.Success<AbsoluteUrl, *>)?.payload?.value
        } else {
            null
        }
        return safeUrlAdapter.resolveUrl(imageUrl)
    }

    override fun cancelDownloadByVpid(vpid: String) {
        downloadService.cancelDownload(Vpid(vpid))
    }

    override fun startDownload(playable: Playable): Result2<Unit, EpisodeDetailException.OfflineError> {
        val contentItemPlayable = playableAdapter.toUiEpisode(playable)
        val metadata = metadataAdapter.toLegacyMetadata(contentItemPlayable)
        val imageUrl = resolveImageUrl(playable.imageUrlTemplate, imageSizeForDownloadsInPixels)
        val fileSizeLabel = selectFileSizeLabel(metadata.downloadability)

        // Returning here, before the controller call, means nothing is queued when the size for
        // the chosen quality is unknown.
        val fileSize = fileSizeLabel ?: return Result2.Failure(EpisodeDetailException.OfflineError)

        // The controller keys the download by the vpid from the converted metadata, not by any
        // field of the Playable itself.
        downloadService.startDownload(
            metadata.id.vpid,
            metadata,
            imageUrl,
            fileSize
        )

        return Result2.Success(Unit)
    }

    override fun cancelDownload(playable: Playable) {
        val contentItemPlayable = playableAdapter.toUiEpisode(playable)
        val metadata = metadataAdapter.toLegacyMetadata(contentItemPlayable)
        val imageUrl = resolveImageUrl(playable.imageUrlTemplate, imageSizeForDownloadsInPixels)

        downloadService.restartFailedDownloads(metadata.id.vpid, imageUrl)
    }

    override fun updatePlayable(updatedPlayable: Playable) {
        val contentItemPlayable = playableAdapter.toUiEpisode(updatedPlayable)
        val metadata = metadataAdapter.toLegacyMetadata(contentItemPlayable)
        downloadService.updateDownloadMetadata(metadata)
    }
}
