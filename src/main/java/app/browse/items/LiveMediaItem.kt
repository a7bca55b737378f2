/*
 * Builds a playable media item for a live station from its playable metadata. The station title
 * becomes the title, the primary title becomes the subtitle, and the station image at the 276 logo
 * size becomes the icon.
 */
package app.browse.items

import android.net.Uri
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
import android.support.v4.media.MediaDescriptionCompat
import app.browse.menu.ContainerItemId
import app.image3.ImageUrlBuilder
import app.json.JsonCodec
import com.quarator.sounds.images.SoundsSharedAssetSupportedImage
import com.quarator.sounds.legacymetadata.PlayableMetadata

data class LiveMediaItem(
    val menuItemID: ContainerItemId,
    private val playableMetadata: PlayableMetadata,
    private val jsonParser: JsonCodec,
    private val imageUrlService: ImageUrlBuilder
) : MediaItemSource {

    private fun imageUriOf(size: SoundsSharedAssetSupportedImage): Uri? {
        // With no station image URL there is no URL, so the icon is null.
        val url = playableMetadata.stationImageUrl?.let { imageUrlService.withImageType(it, size) }
        return url?.let { Uri.parse(it.url.toString()) }
    }

    /**
     * Recomputed on every read; nothing is cached.
     */
    val imageUri: Uri?
        get() = imageUriOf(SoundsSharedAssetSupportedImage.LOGO_276)

    override fun toMediaItem(): MediaItem {
        val mediaDescriptionBuilder = MediaDescriptionCompat.Builder()
            .setMediaId(menuItemID.toString())
            .setTitle(stationTitle)
            .setSubtitle(primaryTitle)
            .setIconUri(imageUri)

        return MediaItem(mediaDescriptionBuilder.build(), FLAG_PLAYABLE)
    }

    val primaryTitle: String
        get() = playableMetadata.primaryTitle

    val stationTitle: String
        get() = playableMetadata.stationTitle ?: ""
}
