/*
 * Builds a playable media item for an on-demand programme. Its titles come from a replaceable
 * title selector, its description from the longest synopsis and its icon from the programme image
 * at size 276. Its extras carry a group title hint and the download status.
 */
package app.browse.items

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
import android.support.v4.media.MediaDescriptionCompat
import app.browse.menu.ContainerItemId
import app.browse.module.SecondaryTitleSelector
import app.browse.module.TitleSelector
import app.download.DownloadState
import app.image3.ImageUrlBuilder
import app.playback8.PlayableDownloadItem
import com.quarator.sounds.legacymetadata.PlayableMetadata

data class OnDemandMediaItem(
    val menuItemID: ContainerItemId,
    private val playableMetadata: PlayableMetadata,
    private val playbackPosition: PlayableDownloadItem?,
    private val downloadState: DownloadState,
    private val imageUrlService: ImageUrlBuilder,
    private val groupTitle: String? = null
) : MediaItemSource {

    /**
     * Can be replaced after construction. Title and subtitle are read through it on each access,
     * so a new selector changes the next toMediaItem result.
     */
    var metadataFormatter: TitleSelector = SecondaryTitleSelector()

    private fun imageUriOf(size: Int): Uri? {
        // The builder may return null, and then the icon is null.
        val url = imageUrlService.withSize(playableMetadata.playableImageUrl, size)
        return url?.let { Uri.parse(it.url.toString()) }
    }

    val imageUri: Uri?
        get() = imageUriOf(276)

    override fun toMediaItem(): MediaItem {
        val extras = Bundle().apply {
            groupTitle?.let { putString("android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT", it) }
            // The values follow the media library's download status codes: Downloaded maps to 2,
            // Downloading to 1, and any other state to 0 (not downloaded).
            putLong("android.media.extra.DOWNLOAD_STATUS", when (downloadState) {
                DownloadState.Downloaded -> 2L
                DownloadState.Downloading -> 1L

                else -> 0L
            })
        }
        val mediaDescriptionBuilder = MediaDescriptionCompat.Builder()
            .setMediaId(menuItemID.toString())
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(playableMetadata.synopses.longestSynopsis)
            .setExtras(extras)
            .setIconUri(imageUri)

        return MediaItem(mediaDescriptionBuilder.build(), FLAG_PLAYABLE)
    }

    val title: String
        get() = metadataFormatter.displayTitleOf(playableMetadata)

    val subtitle: String?
        get() = metadataFormatter.secondaryTitleOf(playableMetadata)
}
