/*
 * Turns a menu category into a browsable media item and attaches content style hints chosen by the
 * unique id of its menu id.
 */
package app.browse.items

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
import android.support.v4.media.MediaDescriptionCompat
import app.browse.menu.ContainerItemId
import app.browse.module.ContentStyleHintsFactory

data class MenuCategoryMediaItem(
    val menuItemID: ContainerItemId,
    val title: String,
    val imageUri: Uri?
) : MediaItemSource {

    override fun toMediaItem(): MediaItem {
        val extras = Bundle().apply {
            // Hints are looked up and written into this Bundle only when the menu id has a unique
            // id; otherwise the extras stay empty.
            menuItemID.uniqueId?.let { ContentStyleHintsFactory.hintsFor(it).applyExtras(this) }
        }

        val mediaDescriptionBuilder = MediaDescriptionCompat.Builder()
            .setMediaId(menuItemID.toString())
            .setTitle(title)
            .setExtras(extras)

        if (imageUri != null) {
            mediaDescriptionBuilder.setIconUri(imageUri)
        }
        return MediaItem(mediaDescriptionBuilder.build(), FLAG_BROWSABLE)
    }
}
