/*
 * Wraps a container id and its display text as a browsable media item whose media id comes from a
 * list-container menu id. The companion joins a ContainerId into one underscore-separated string
 * and parses such a string back.
 */
package app.browse.items

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
import android.support.v4.media.MediaDescriptionCompat
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import com.quarator.sounds.legacymetadata.ContainerId

data class ContainerMediaItem(
    val containerId: ContainerId,
    val title: String,
    val description: String,
    val imageUri: Uri?,
    val groupTitle: String? = null
) : MediaItemSource {

    /**
     * Built once at construction from the encoded container id; toMediaItem uses its string form
     * as the media id.
     */
    val menuItemId = ContainerItemId(ItemType.LIST_CONTAINER, containerId.toIdString())

    override fun toMediaItem(): MediaItem {
        val extras = Bundle().apply {
            groupTitle?.let { putString("android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT", it) }
        }
        val mediaDescriptionBuilder = MediaDescriptionCompat.Builder()
            .setMediaId(menuItemId.toString())
            .setDescription(description)
            .setTitle(title)
            .setExtras(extras)

        if (imageUri != null) {
            mediaDescriptionBuilder.setIconUri(imageUri)
        }
        return MediaItem(mediaDescriptionBuilder.build(), FLAG_BROWSABLE)
    }

    companion object ContainerIdCodec {
        fun fromString(string: String): ContainerId {
            // Limit 2 splits at the first underscore only, so "a_b_c" gives ContainerId("a",
            // "b_c"). A string with no underscore yields a single part, so parts[1] throws.
            val parts = string.split("_", limit = 2)
            return ContainerId(parts[0], parts[1])
        }

        fun ContainerId.toIdString() = "${containerId}_${containerUrn}"
    }
}
