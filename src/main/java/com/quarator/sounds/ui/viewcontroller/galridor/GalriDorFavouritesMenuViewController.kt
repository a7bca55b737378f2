/*
 * Controls the favourites screen's edit and done actions, mapping the view's secondary action to
 * entering edit mode and its primary action to leaving it, and handling the matching toolbar
 * items. On creation it resets the shared EditableListViewModel to not editing, wires both
 * actions, sets up their accessibility and the title from ModuleContainerViewModel, adds the
 * tablet tooltip and chooses which action shows. refresh() re-reads the title and recomputes the
 * visible actions.
 */
package com.quarator.sounds.ui.viewcontroller.galridor

import android.content.res.Resources
import android.view.MenuItem
import com.quarator.sounds.R
import app.flags.ui.DismissMessage
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.container4.ModuleContainerViewModel
import app.favourites.ui.FavouritesView
import app.editablelist.EditableListViewModel
import com.quarator.sounds.util.DeviceUtils

class GalriDorFavouritesMenuViewController(
    private val favouritesViewModel: ModuleContainerViewModel,
    private val editableListViewModel: EditableListViewModel,
    private val view: FavouritesView,
    private val resources: Resources,
    private val messageHandler: MessageMarshal
) {
    init {
        editableListViewModel.isEditing = false

        view.setSecondaryClickListener { enterEditMode() }
        view.setPrimaryClickListener { exitEditMode() }
        view.setupPrimaryAccessibility()
        view.setupSecondaryAccessibility()
        view.setTitle(favouritesViewModel.getTitle())

        updateCues()
        updateMenu()
    }

    /**
     * Hides both actions, so the screen offers neither edit nor done.
     */
    private fun showNormalMenu() {
        view.hideSecondaryAction()
        view.hidePrimaryAction()
    }

    private fun exitEditMode() {
        showDoneMenu()
        setEditing(false)
        view.announceItemAdded()
    }

    private fun enterEditMode() {
        showEditMenu()
        setEditing(true)
        view.announceItemRemoved()
    }

    private fun setEditing(editing: Boolean) {
        // Writes only when the value differs from the current one.
        if (editableListViewModel.isEditing != editing) {
            editableListViewModel.isEditing = editing
        }
    }

    private fun showEditMenu() {
        view.hideSecondaryAction()
        view.showPrimaryAction()
    }

    private fun showDoneMenu() {
        view.showSecondaryAction()
        view.hidePrimaryAction()
    }

    private fun updateMenu() {
        // Both actions are hidden and editing is forced off when the view model is empty or
        // hasItems returns true (null counts as false); otherwise isEditing chooses: true shows
        // only the primary action, false only the secondary one.
        if (favouritesViewModel.isEmpty() || view.hasItems() == true) {
            showNormalMenu()
            setEditing(false)
        } else {
            if (editableListViewModel.isEditing) {
                showEditMenu()
            } else {
                showDoneMenu()
            }
        }
    }

    private fun updateCues() {
        // The secondary tooltip is set only on tablets.
        if (DeviceUtils.isTablet(resources)) {
            view.setSecondaryTooltip()
        }
    }

    fun refresh() {
        view.setTitle(favouritesViewModel.getTitle())
        updateMenu()
    }

    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                // Home dismisses the screen; a null item or an unknown id returns false.
                messageHandler.handle(DismissMessage)
                true
            }
            R.id.action_edit -> {
                enterEditMode()
                true
            }
            R.id.action_done -> {
                exitEditMode()
                true
            }
            else -> false
        }
    }
}
