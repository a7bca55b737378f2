/*
 * Six kinds of auto menu item, from ROOT to PLAYABLE_ITEM.
 */
package com.quarator.sounds.auto.menus

/**
 * @suppress
 */
enum class AutoMenuItemType {
    ROOT,
    DOWNLOADS,
    MODULE_LIST,
    MODULE,
    CONTAINER,
    PLAYABLE_ITEM,
}
