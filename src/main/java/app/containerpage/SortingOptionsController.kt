package app.containerpage

import android.content.res.Resources
import androidx.annotation.DrawableRes
import app.container4.SortingViewModel
import com.quarator.sounds.R
import com.quarator.sounds.sorting.ListSortingOption
import ui.popupoptions.PopupOptionsMenuHeader
import ui.popupoptions.PopupOptionsMenuItem
import ui.popupoptions.PopupOptionsMenuItemType

/**
 * Presenter used to show sort options in a PopupOptionsView
 */
class SortingOptionsController(
    popupOptionsDescriptionViewController: PopupOptionsDescriptionPresenter,
    private val sortingOptionsViewModel: SortingViewModel,
    private val resources: Resources,
) {

    private val headerItem = PopupOptionsMenuHeader(resources.getString(R.string.accessibility_sorting_options_title))

    /**
     * The header and items are built once, at construction. Selecting an option does not rebuild
     * them here, so the tick shows the choice made before the menu opened.
     */
    init {
        popupOptionsDescriptionViewController.bindHeader(headerItem)
        popupOptionsDescriptionViewController.showActions(buildOptionItems())
    }

    /**
     * Builds a list of [PopupOptionsMenuItem] objects which encapsulate the
     * details and action for a single popup option.
     */
    private fun buildOptionItems(): List<PopupOptionsMenuItem> {
        val options = mutableListOf<PopupOptionsMenuItem>()

        // Options with a null title are skipped. For example, three options with one untitled give
        // two menu items.
        for (option in sortingOptionsViewModel.sortingOptions.optionList) {
            option.title?.let {
                options += PopupOptionsMenuItem(
                    type = PopupOptionsMenuItemType.DEFAULT,
                    label = it,
                    onSelect = { selectOption(option) },
                    icon = getOptionIcon(option),
                    accessibilityActionDescription = getOptionDescription(option),
                    selected = getOptionSelected(option),
                )
            }
        }

        return options
    }

    /**
     * Gets a localised description of the provided option.
     */
    private fun getOptionDescription(item: ListSortingOption): String? {
        // Returns null only for an untitled option, and buildOptionItems never passes one.
        return item.title?.let {
            resources.getString(R.string.accessibility_sorting_options_item_value, it)
        }
    }

    /**
     * Returns the icon for this menu item. If the option is selected, we want to show
     * the tick icon, otherwise no icon should be shown.
     */
    @DrawableRes
    private fun getOptionIcon(item: ListSortingOption): Int? {
        return if (sortingOptionsViewModel.isCurrentChoice(item)) {
            R.drawable.barx_ic_tick
        } else {
            null
        }
    }

    /**
     * Gives null rather than false when the option is not chosen, so isSelected is only ever true
     * or null.
     */
    private fun getOptionSelected(item: ListSortingOption): Boolean? {
        return if (sortingOptionsViewModel.isCurrentChoice(item)) {
            true
        } else {
            null
        }
    }

    private fun selectOption(item: ListSortingOption) {
        sortingOptionsViewModel.selectOption(item)
    }
}
