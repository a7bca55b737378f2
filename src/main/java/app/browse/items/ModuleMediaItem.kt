/*
 * Exposes a module as a browsable media item. Building the item also records the module's uri and
 * displayables in the menu item store under the menu id's unique id, so later browsing of that id
 * can find them. Set displayables before calling toMediaItem, because the stored data takes the
 * value it has at that moment.
 */
package app.browse.items

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
import android.support.v4.media.MediaDescriptionCompat
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.browse.menu.MenuItemStore
import app.browse.menu.ModuleMenuItemData
import app.browse.module.ContentStyleHintsFactory
import com.quarator.sounds.rms.displayable.Displayable

class ModuleMediaItem(
        private val mediaBrowserMenuItemDataService: MenuItemStore,
        private val uri: String?,
        private val moduleId: String,
        private val title: String,
        private val description: String,
        private val imageUri: Uri?) : MediaItemSource {

    val menuItemId = ContainerItemId(ItemType.LIST_MODULE, moduleId)

    /**
     * Null until a caller assigns it; it is read only when toMediaItem stores the menu data.
     */
    var displayables: List<Displayable>? = null

    override fun toMediaItem(): MediaItem {
        val extras = Bundle().apply {
            menuItemId.uniqueId?.let { ContentStyleHintsFactory.hintsFor(it).applyExtras(this) }
        }
        val mediaDescriptionBuilder = MediaDescriptionCompat.Builder()
                .setMediaId(menuItemId.toString())
                .setDescription(description)
                .setTitle(title)
                .setExtras(extras)

        imageUri?.let {
            mediaDescriptionBuilder.setIconUri(it)
        }

        // Without a unique id nothing is stored, but the item is still returned.
        menuItemId.uniqueId?.let {
            mediaBrowserMenuItemDataService.putMenuItem(it,
                    ModuleMenuItemData(uri, displayables))
        }
        return MediaItem(mediaDescriptionBuilder.build(), FLAG_BROWSABLE)
    }
}
