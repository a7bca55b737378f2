package com.quarator.sounds.ui.viewcontroller

import android.content.res.Resources
import com.quarator.sounds.R
import com.quarator.sounds.sorting.ListSortingOption
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuHeader
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItem
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItemType
import com.quarator.sounds.ui.viewmodel.PlaybackQueueViewModel

/**
 * Fills the popup menu once, at construction, with a header and one item per titled option. Later
 * changes to the option list or to the selection are not reflected.
 */
class SortingOptionsViewController(
    popupOptionsMenuViewController: PopupOptionsMenuPresenter,
    private val sortingOptionsViewModel: PlaybackQueueViewModel,
    private val resources: Resources) {

    private val header: PopupOptionMenuHeader = PopupOptionMenuHeader(resources.getString(R.string.sorting_options_title))

    init {
        popupOptionsMenuViewController.setHeader(header)
        popupOptionsMenuViewController.setItems(buildOptionItems())
    }

    /**
     * Returns null when the option has no title.
     */
    private fun buildOptionSubtitle(item: ListSortingOption): String? {
        return item.title?.let {
            resources.getString(R.string.sort_dialog_option_prefix, it)
        }
    }

    private fun buildOptionItems(): List<PopupOptionMenuItem> {
        val items = mutableListOf<PopupOptionMenuItem>()
        // Untitled options are skipped through continue. For example, three options with one
        // untitled give two items.
        for(item in sortingOptionsViewModel.getSortingState().optionList) {
            items.add(item.title?.let {
                PopupOptionMenuItem(
                    type = PopupOptionMenuItemType.DEFAULT,
                    title = it,
                    action = { selectOption(item) },
                    icon = selectedIcon(item),
                    subtitle = buildOptionSubtitle(item)
                ) } ?: continue)
        }

        return items
    }

    /**
     * The tick marks whichever option the view model reports as selected; every other option gets
     * no icon.
     */
    private fun selectedIcon(option: ListSortingOption): Int? {
        return if (sortingOptionsViewModel.isSelected(option)) {
            R.drawable.ic_tick
        } else {
            null
        }
    }

    private fun selectOption(option: ListSortingOption) {
        sortingOptionsViewModel.selectSortingOption(option)
    }
}
