package com.quarator.sounds.ui.view.popupoptionsmenu

/**
 * One row of a popup options menu. Choosing the row dismisses the menu and runs action.
 */
data class PopupOptionMenuItem(
    val type: PopupOptionMenuItemType,
    var title: String,
    val action: () -> Unit,
    val icon: Int? = null,
    val subtitle: String? = null,
    val accessibilityDescription: String? = null
)
