/*
 * Converts the app's header and item types into the types the base PopupOptionsPresenter shows,
 * then hands them on through bindHeader and showActions. The items are kept so that refresh can
 * rebuild every row from them.
 */
package com.quarator.sounds.ui.viewcontroller

import app.containerpage.PopupOptionsPresenter
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuHeader
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItem
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItemType
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionsMenuView
import ui.popupoptions.PopupOptionsMenuHeader
import ui.popupoptions.PopupOptionsMenuItem
import ui.popupoptions.PopupOptionsMenuItemType

/**
 * Shows a header and option rows in a popup options menu; choosing a row calls dismissCallback
 * before the row's action.
 */
class PopupOptionsMenuPresenter(
    popupOptionsMenuView: PopupOptionsMenuView,
    dismissCallback: () -> Unit
) : PopupOptionsPresenter(popupOptionsMenuView, dismissCallback) {

    /**
     * Empty until setItems, so calling refresh before it shows no rows.
     */
    private var items: List<PopupOptionMenuItem> = emptyList()

    fun setHeader(header: PopupOptionMenuHeader) {
        // The fields map by role: subheading becomes the subtitle, overlayText the description and
        // accessibilityLongTitle the accessibility description.
        bindHeader(
            PopupOptionsMenuHeader(
                title = header.title,
                subtitle = header.subheading,
                description = header.overlayText,
                accessibilityContentDescription = header.accessibilityLongTitle
            )
        )
    }

    fun setItems(items: List<PopupOptionMenuItem>) {
        this.items = items
        refresh()
    }

    /**
     * Shows the last items given again, after the controller has changed them.
     */
    fun refresh() {
        showActions(items.map { toMenuItem(it) })
    }

    /**
     * The row's action is passed on unchanged as onSelect. When an item has no accessibility
     * description, its subtitle is read instead.
     */
    private fun toMenuItem(item: PopupOptionMenuItem) = PopupOptionsMenuItem(
        type = when (item.type) {
            PopupOptionMenuItemType.DEFAULT -> PopupOptionsMenuItemType.DEFAULT
            PopupOptionMenuItemType.DESTRUCTIVE -> PopupOptionsMenuItemType.DESTRUCTIVE
        },
        label = item.title,
        onSelect = item.action,
        icon = item.icon,
        accessibilityActionDescription = item.accessibilityDescription ?: item.subtitle
    )
}
