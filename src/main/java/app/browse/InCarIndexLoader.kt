/*
 * Builds the top-level in-car index from the index page. Each entry is mapped by its type. A
 * "client_view" becomes the fixed downloads category only when its id is "downloads".
 * "display_view" and "view" become module and module-list categories, and their URIs are saved in
 * MenuItemStore under the item's unique id for later lookup. Any other type is dropped. Icon
 * lookup and resource-URI creation are injectable, with defaults that use IconResolver and
 * getResourceUri.
 */
package app.browse

import android.content.res.Resources
import android.net.Uri
import app.automotive.browser.ChildrenCallback
import app.browse.items.MenuCategoryMediaItem
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.browse.menu.MenuItemStore
import app.browse.module.IconResolver
import app.common2.getResourceUri
import incar.InCarIndexPageLoader
import com.quarator.sounds.R
import com.quarator.sounds.rms.incar.InCarIndexItem
import com.quarator.sounds.rms.incar.InCarIndexItemList
import result.LegacyResult

class InCarIndexLoader(
    private val mediaBrowserMenuItemDataService: MenuItemStore,
    private val inCarIndexPageService: InCarIndexPageLoader,
    private val moduleIconProvider: (String) -> Int? = defaultModuleIconProvider,
    private val resourceUrlProvider: (resources: Resources, resourceId: Int) -> Uri = defaultResourceUrlProvider) {
    companion object {
        const val SPAN_COUNT = 8
        /**
         * Returns null for ids with no known icon, which leaves the category without an image.
         */
        private val defaultModuleIconProvider: (String) -> Int? =
            { moduleId -> IconResolver.iconResIdFor(moduleId) }
        private val defaultResourceUrlProvider: (Resources, Int) -> Uri =
            { resources, resourceId -> resources.getResourceUri(resourceId) }
    }

    /**
     * Any client view other than "downloads" yields null and is removed by mapNotNull in
     * buildIndexItems.
     */
    private fun buildClientViewItem(definition: InCarIndexItem, resources: Resources): MenuCategoryMediaItem? {
        return if (definition.id == "downloads") {
            MenuCategoryMediaItem(
                menuItemID = ContainerItemId(ItemType.LIST_DOWNLOADS, null),
                title = resources.getString(R.string.title_my_downloads),
                imageUri = resourceUrlProvider(resources, R.drawable.icon_downloads_small)
            )
        } else {
            null
        }
    }

    private fun resolveIcon(id: String, resources: Resources): Uri? {
        return moduleIconProvider(id)?.let { resourceId ->
            resourceUrlProvider(resources, resourceId)
        }
    }
    private fun buildIndexItems(indexItems: InCarIndexItemList, resources: Resources, callback: ChildrenCallback) {
        // mapNotNull keeps the server order and removes every entry that maps to null.
        val items = indexItems.data.mapNotNull {
            when (it.type) {
                "client_view" -> buildClientViewItem(it, resources)
                else -> {
                    val listType = when (it.type) {
                        "display_view" -> ItemType.LIST_MODULE
                        "view" -> ItemType.LIST_MODULE_LIST
                        else -> null
                    }
                    if (listType != null) {
                        val containerItemId = ContainerItemId(listType, it.id)
                        val itemUniqueId =
                            containerItemId.uniqueId
                        // The URL is stored only when both the unique id and the entry's uri are
                        // non-null, but the category item is emitted either way. Storing happens
                        // before onSuccess, so the store is filled before the items are delivered.
                        if (itemUniqueId != null) {
                            it.uri?.let { menuUri ->
                                mediaBrowserMenuItemDataService.putMenuItemUrl(
                                    itemUniqueId,
                                    menuUri
                                )
                            }
                        }
                        // imageUri is null when no icon resource is known for the id.
                        MenuCategoryMediaItem(containerItemId, it.title, imageUri = resolveIcon(it.id, resources))
                    } else {
                        null
                    }
                }
            }
        }
        callback.onSuccess(items)
    }

    fun loadItems(
        resources: Resources,
        parentUniqueId: String?,
        callback: ChildrenCallback
    ) {
        // Success builds and delivers the items; failure only calls onError.
        inCarIndexPageService.load {
            when (it) {
                is LegacyResult.LegacySuccess -> buildIndexItems(it.payload, resources, callback)
                is LegacyResult.LegacyFailure -> callback.onError()
            }
        }
    }
}
