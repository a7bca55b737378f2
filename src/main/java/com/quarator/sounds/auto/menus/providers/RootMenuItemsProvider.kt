/*
 * Turns the entries of the in-car index page into the root menu items of the car media browser.
 * provideMenuItems asks InCarIndexPageService for the entries asynchronously. On success,
 * buildMenuItems maps each entry to a MenuCategoryMediaItem and passes the whole list to the
 * callback's onSuccess; on failure only onError is called. While building, each entry that has a
 * uri has that uri stored in the MenuItemStore under the item's unique id, and this happens before
 * onSuccess is called.
 */
package com.quarator.sounds.auto.menus.providers

import android.content.res.Resources
import android.net.Uri
import com.quarator.sounds.R
import app.automotive.browser.ChildrenCallback
import app.browse.items.MenuCategoryMediaItem
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.browse.menu.MenuItemStore
import app.browse.module.IconResolver
import com.quarator.sounds.rms.incar.InCarIndexItem
import com.quarator.sounds.rms.incar.InCarIndexItemList
import com.quarator.sounds.rms.incar.InCarIndexPageService
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success

/**
 * The two function parameters default to the companion's providers and can be replaced to change
 * how module icons are found and how resource ids become Uris.
 */
class RootMenuItemsProvider(private val autoMenuItemDataService: MenuItemStore,
                            private val inCarIndexPageService: InCarIndexPageService,
                            private val moduleIconProvider: (moduleId: String) -> Int? = DEFAULT_ICON_PROVIDER,
                            private val resourceUrlProvider: (resources: Resources, resourceId: Int) -> Uri? = DEFAULT_URI_PROVIDER) {

    companion object {
        private val DEFAULT_ICON_PROVIDER = { moduleId: String -> IconResolver.iconResIdFor(moduleId) }
        private val DEFAULT_URI_PROVIDER = { resources: Resources, resourceId: Int -> DeviceUtils.buildUriForResource(resources, resourceId) }
    }

    fun provideMenuItems(resources: Resources, moduleId: String?, callback: ChildrenCallback) {
        // The module id is not used; the whole index page is always shown.
        inCarIndexPageService.getIndexEntries { data ->
            when (data) {
                is Success -> buildMenuItems(data.value, resources, callback)
                is Failure -> callback.onError()
            }
        }
    }

    private fun buildMenuItems(itemList: InCarIndexItemList, resources: Resources, callback: ChildrenCallback) {
        // Entries that map to null are dropped, and the rest keep the index order; for example,
        // types view, audio and display_view give two items, LIST_MODULE_LIST then LIST_MODULE.
        val menuItemList = itemList.data.mapNotNull { data ->
            return@mapNotNull if (data.type == "client_view") {
                // client_view entries never take the type mapping below; only the one with id
                // "downloads" becomes an item.
                createDownloadsMenuItem(data, resources)
            } else {
                val itemType = when(data.type) {
                    "view" -> ItemType.LIST_MODULE_LIST
                    "display_view" -> ItemType.LIST_MODULE
                    else -> null
                }

                itemType?.let {
                    val menuItemData = ContainerItemId(itemType, data.id)
                    // When either uniqueId or data.uri is null nothing is stored, but the menu
                    // item is still built.
                    menuItemData.uniqueId?.let { key ->
                        // Remember the item's uri under its key
                        data.uri?.let { uri -> autoMenuItemDataService.putMenuItemUrl(key, uri)}
                    }

                    // The icon is looked up by the entry id, so an entry with no known icon gets a
                    // null imageUri.
                    MenuCategoryMediaItem(menuItemData,
                            data.title,
                            imageUri = resolveIconUri(data.id, resources))
                }
            }
        }

        callback.onSuccess(menuItemList)
    }

    private fun createDownloadsMenuItem(data: InCarIndexItem, resources: Resources): MenuCategoryMediaItem? {
        return if (data.id == "downloads") {
            // The downloads item ignores the entry's title and id: it uses a fixed string
            // resource, a fixed drawable and a null container id.
            MenuCategoryMediaItem(
                    menuItemID = ContainerItemId(ItemType.LIST_DOWNLOADS, null),
                    title = resources.getString(R.string.my_sounds_downloads_module_title),
                    imageUri = resourceUrlProvider(resources, R.drawable.ic_galridor_downloads))
        } else {
            null
        }
    }

    private fun resolveIconUri(moduleId: String, resources: Resources): Uri? {
        // Gives null when no icon resource is known for the id; resourceUrlProvider may also
        // return null.
        return moduleIconProvider(moduleId)?.let { resourceUrlProvider(resources, it) }
    }
}
