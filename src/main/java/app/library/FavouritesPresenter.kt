/*
 * Drives the favourites screen toolbar: the secondary click and the edit menu item enter edit
 * mode, the primary click and the done item leave it. Each switch changes which of the view's two
 * actions is visible, sets EditableListViewModel.isEditing and makes an announcement to the view.
 * refresh re-reads the title and re-evaluates the toolbar, and up navigation is forwarded through
 * MessageMarshal.
 */
package app.library

import android.content.res.Resources
import android.view.MenuItem
import app.common2.isLargeScreen
import app.container4.ModuleContainerViewModel
import app.editablelist.EditableListViewModel
import app.favourites.ui.FavouritesView
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage as UpClickedMessage

/**
 * Handles the state of the view and view model and instructs the view what to display
 *
 */
class FavouritesPresenter(
    private val favouritesViewModel: ModuleContainerViewModel,
    private val editableListViewModel: EditableListViewModel,
    private val view: FavouritesView,
    private val resources: Resources,
    private val messageHandler: MessageMarshal
) {

    init {
        // Starts outside edit mode so the first updateToolbarForState call at the end of init
        // reads false.
        editableListViewModel.isEditing = false

        view.setSecondaryClickListener {
            enterEditMode()
        }

        view.setPrimaryClickListener {
            exitEditMode()
        }

        view.setupPrimaryAccessibility()
        view.setupSecondaryAccessibility()

        view.setTitle(favouritesViewModel.getTitle())
        showEmptyIconsIfNeeded()
        updateToolbarForState()
    }

    /**
     * Hides both actions; updateToolbarForState uses this when the view model is empty or
     * view.hasItems() returns true.
     */
    private fun showEditToolbarActions() {
        view.hideSecondaryAction()
        view.hidePrimaryAction()
    }

    private fun exitEditMode() {
        showNormalToolbar()
        setEditMode(false)
        view.announceItemAdded()
    }

    /**
     * In edit mode only the primary action is visible; exitEditMode switches back to only the
     * secondary one.
     */
    private fun enterEditMode() {
        showNormalToolbarActions()
        setEditMode(true)
        view.announceItemRemoved()
    }

    fun refresh() {
        view.setTitle(favouritesViewModel.getTitle())
        updateToolbarForState()
    }

    fun onMenuItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                messageHandler.handleMessage(UpClickedMessage)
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

    /**
     * Writes isEditing only when the value differs, so repeated requests leave the view model
     * untouched.
     */
    private fun setEditMode(editModeActive: Boolean) {
        if (editableListViewModel.isEditing != editModeActive) {
            editableListViewModel.isEditing = editModeActive
        }
    }

    private fun showNormalToolbarActions() {
        view.hideSecondaryAction()
        view.showPrimaryAction()
    }

    private fun showNormalToolbar() {
        view.showSecondaryAction()
        view.hidePrimaryAction()
    }

    /**
     * Example: a non-empty view model, hasItems false or null and isEditing true shows only the
     * primary action; an empty view model hides both and clears isEditing.
     */
    private fun updateToolbarForState() {
        if (favouritesViewModel.isEmpty() || view.hasItems() == true) {
            showEditToolbarActions()
            setEditMode(false)
        } else {
            if (editableListViewModel.isEditing) {
                showNormalToolbarActions()
            } else {
                showNormalToolbar()
            }
        }
    }

    /**
     * Only the secondary tooltip is set, and only on large screens.
     */
    private fun showEmptyIconsIfNeeded() {
        if (resources.isLargeScreen()) {
            view.setSecondaryTooltip()
        }
    }
}
