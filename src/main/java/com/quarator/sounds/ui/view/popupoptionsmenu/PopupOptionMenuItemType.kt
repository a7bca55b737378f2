package com.quarator.sounds.ui.view.popupoptionsmenu

/**
 * Used for setting the type of option menu item
 * This allows the options menu to categorise items
 *
 */
enum class PopupOptionMenuItemType {
    /**
     * The ordinary category; DESTRUCTIVE is the only other one.
     */
    DEFAULT,
    DESTRUCTIVE,
}
