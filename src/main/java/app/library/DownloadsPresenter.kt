/*
 * Drives the downloads screen toolbar: sort, edit and select clicks from the view and menu items
 * are routed to opening the sort dialog or switching edit mode, with
 * EditableListViewModel.isEditing kept in step with the actions shown. Sort-order changes on the
 * view model reach the view through an observer added in init and removed in onLifecycleDestroyed,
 * which also disposes the downloads. refresh re-evaluates the toolbar after the list or view state
 * changes.
 */
package app.library

import android.content.res.Resources
import android.view.MenuItem
import app.common2.isLargeScreen
import app.container4.DownloadsViewModel
import app.editablelist.ResultsView
import app.editablelist.EditableListViewModel
import app.message.core.MessageMarshal
import app.messages.ShowSortingDialogMessage
import app.messages.NavigateUpMessage as UpClickedMessage
import app.sorting.preference.SortingContext

/**
 * Handles the state of the view and view model and instructs the view what to display
 *
 */
class DownloadsPresenter(
    private val viewModel: DownloadsViewModel,
    private val editableListViewModel: EditableListViewModel,
    private val downloadsView: ResultsView,
    private val messageHandler: MessageMarshal,
    private val resources: Resources
) {

    /**
     * Held in a field so the same function instance given to addSortListener can later be given to
     * removeSortListener; every sort change rewrites both the sort text and its description.
     */
    private val sortOrderObserver: (Unit) -> Unit = { updateSortOptions() }

    init {
        // Each new presenter starts outside edit mode, before updateToolbarForState reads this
        // flag at the end of init.
        editableListViewModel.isEditing = false

        downloadsView.setSortClickListener {
            openDownloadsCategories()
        }

        downloadsView.setEditClickListener {
            enterEditMode()
        }

        downloadsView.setSelectClickListener {
            exitEditMode()
        }

        viewModel.addSortListener(sortOrderObserver)

        downloadsView.updateSelectDescription()
        downloadsView.updateEditDescription()

        // Tooltips appear only on large screens; then the sort labels are set and the toolbar is
        // chosen from the current list and edit state.
        showEmptyIconsIfNeeded()
        updateSortOptions()
        updateToolbarForState()
    }

    /**
     * Hides all three actions; updateToolbarForState uses this whenever the list is empty or the
     * view reports editModeOn as true.
     */
    private fun showDownloadsLoadingState() {
        downloadsView.hideSortView()
        downloadsView.hideEditView()
        downloadsView.hideSelectView()
    }

    private fun exitEditMode() {
        showNormalToolbar()
        setEditMode(false)
        downloadsView.announceSelectionOn()
    }

    fun refresh() {
        updateToolbarForState()
    }

    /**
     * In edit mode only the select action is visible; exitEditMode reverses this, reached from the
     * select click or the done menu item.
     */
    private fun enterEditMode() {
        showEditToolbar()
        setEditMode(true)
        downloadsView.announceSelectionOff()
    }

    private fun openDownloadsCategories() {
        val context = SortingContext.DOWNLOADS_CATEGORIES
        val message = ShowSortingDialogMessage(context,
            viewModel.sortOptions)
        messageHandler.handleMessage(message)
    }

    /**
     * Writes isEditing only when the value differs, so a repeated request leaves the view model
     * untouched.
     */
    private fun setEditMode(editModeActive: Boolean) {
        if (editableListViewModel.isEditing != editModeActive) {
            editableListViewModel.isEditing = editModeActive
        }
    }

    private fun showNormalToolbar() {
        downloadsView.showSortView()
        downloadsView.showEditView()
        downloadsView.hideSelectView()
    }

    private fun showEditToolbar() {
        downloadsView.hideSortView()
        downloadsView.hideEditView()
        downloadsView.showSelectView()
    }

    /**
     * An empty list or editModeOn == true wins: all actions hide and edit mode is cleared.
     * Otherwise the flag picks the toolbar, e.g. a non-empty list with isEditing true shows only
     * select. editModeOn is compared with true, so null counts as false.
     */
    private fun updateToolbarForState() {
        if (viewModel.getIsDownloadListEmpty() || downloadsView.editModeOn == true) {
            showDownloadsLoadingState()
            setEditMode(false)
        } else {
            if (editableListViewModel.isEditing) {
                showEditToolbar()
            } else {
                showNormalToolbar()
            }
        }
    }

    private fun updateSortOptions() {
        downloadsView.setSortText(viewModel.sortOrder)
        downloadsView.setSortDescription(viewModel.sortOrder)
    }

    private fun showEmptyIconsIfNeeded() {
        if (resources.isLargeScreen()) {
            downloadsView.showEditTooltip()
            downloadsView.showSortTooltip()
        }
    }

    /**
     * Home, sort, edit and done each trigger their action and return true; a null item gives a
     * null id and, like any other id, returns false.
     */
    fun onMenuItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                messageHandler.handleMessage(UpClickedMessage)
                true
            }
            R.id.action_sort -> {
                openDownloadsCategories()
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
     * Undoes the registration made in init, then disposes the downloads held by the view model.
     */
    fun onLifecycleDestroyed() {
        viewModel.removeSortListener(sortOrderObserver)
        viewModel.disposeDownloads()
    }

}
