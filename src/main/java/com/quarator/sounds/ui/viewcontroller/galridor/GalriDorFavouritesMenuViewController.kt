package com.quarator.sounds.ui.viewcontroller.galridor

import android.content.res.Resources
import android.view.MenuItem
import com.quarator.sounds.R
import app.flags.ui.DismissMessage
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.galridor.favourites.GalriDorFavouritesView
import com.quarator.sounds.ui.viewmodel.FavouritesViewModel
import app.editablelist.EditableListViewModel
import com.quarator.sounds.util.DeviceUtils

/**
 * Keeps the favourites screen's edit and done buttons in step with the editable list's editing
 * state, and sets its title.
 */
class GalriDorFavouritesMenuViewController(
    private val favouritesViewModel: FavouritesViewModel,
    private val editableListViewModel: EditableListViewModel,
    private val view: GalriDorFavouritesView,
    private val resources: Resources,
    private val messageHandler: MessageMarshal
) {
    init {
        // Always starts out of edit mode, whatever state the shared editable list model held
        // before.
        editableListViewModel.isEditing = false

        view.setEditClickAction { enterEditMode() }
        view.setDoneClickAction { exitEditMode() }
        view.setDoneCtaAccessibility()
        view.setEditCtaAccessibility()
        view.setTitle(favouritesViewModel.getTitle())

        updateCues()
        updateMenu()
    }

    /**
     * Hides both buttons. Used when there is nothing to edit or a selection is active.
     */
    private fun showNormalMenu() {
        view.hideEditButton()
        view.hideDoneButton()
    }

    private fun exitEditMode() {
        showDoneMenu()
        setEditing(false)
        view.announceEditModeOff()
    }

    private fun enterEditMode() {
        showEditMenu()
        setEditing(true)
        view.announceEditModeOn()
    }

    private fun setEditing(editing: Boolean) {
        if (editableListViewModel.isEditing != editing) {
            editableListViewModel.isEditing = editing
        }
    }

    private fun showEditMenu() {
        view.hideEditButton()
        view.showDoneButton()
    }

    private fun showDoneMenu() {
        view.showEditButton()
        view.hideDoneButton()
    }

    private fun updateMenu() {
        // An empty list, or selection active being true, hides both buttons and forces editing
        // off. A null selection state counts as not true.
        if (favouritesViewModel.isEmpty() || view.getSelectionActive() == true) {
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
        if (DeviceUtils.isTablet(resources)) {
            view.updateEditCtaDescription()
        }
    }

    fun refresh() {
        // The title is re-read on every refresh, before the buttons are recomputed.
        view.setTitle(favouritesViewModel.getTitle())
        updateMenu()
    }

    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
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
