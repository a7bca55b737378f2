/*
 * Drives the downloads screen's sort, edit and done controls, which are reached both from the
 * view's click listeners and from toolbar items through onOptionsItemSelected. Construction resets
 * the shared EditableListViewModel to not editing, wires the listeners, registers a sort-options
 * callback on the view model, then draws descriptions, tablet cues, the sort header and the
 * buttons. Entering or leaving edit mode first swaps the visible buttons, then updates the shared
 * editing flag, then announces the change. The header is redrawn whenever the view model invokes
 * the callback, and refresh() recomputes which buttons show.
 */
package com.quarator.sounds.ui.viewcontroller.galridor

import android.content.res.Resources
import android.view.MenuItem
import com.quarator.sounds.R
import app.flags.ui.DismissMessage
import app.messages.ShowSortingDialogMessage
import app.sorting.preference.SortingContext
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.downloads.GalriDorDownloadsView
import com.quarator.sounds.ui.viewmodel.GalriDorDownloadsViewModel
import app.editablelist.EditableListViewModel
import com.quarator.sounds.util.DeviceUtils

class GalriDorDownloadsMenuViewController(
    private val viewModel: GalriDorDownloadsViewModel,
    private val editableListViewModel: EditableListViewModel,
    private val downloadsView: GalriDorDownloadsView,
    private val messageHandler: MessageMarshal,
    private val resources: Resources
) {

    /**
     * Kept in a field so that the same function instance is passed to both addSortOptionsListener
     * and removeSortOptionsListener.
     */
    private val sortingCallback: (Unit) -> Unit = {
        updateHeader()
    }

    init {
        // Each new controller starts out of edit mode, whatever the shared view model held before.
        editableListViewModel.isEditing = false

        downloadsView.setOnSortClickListener {
            showSortOptions()
        }
        downloadsView.setOnEditClickListener {
            enterEditMode()
        }
        downloadsView.setOnDoneClickListener {
            exitEditMode()
        }
        viewModel.addSortOptionsListener(sortingCallback)

        downloadsView.updateDoneCtaDescription()
        downloadsView.updateEditCtaDescription()
        updateCues()
        updateHeader()
        updateMenu()
    }

    fun refresh() {
        updateMenu()
    }

    /**
     * A null item or an unknown id returns false so the caller can pass the event on; the home
     * item dismisses the screen through the message handler.
     */
    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                messageHandler.handleMessage(DismissMessage)
                true
            }
            R.id.action_sort -> {
                showSortOptions()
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
            else -> {
                false
            }
        }
    }

    fun onAttach() {
        viewModel.removeSortOptionsListener(sortingCallback)
        // The download list is reloaded each time the controller is attached.
        viewModel.refreshDownloads()
    }

    private fun hideDownloadsCues() {
        downloadsView.hideSortButton()
        downloadsView.hideEditButton()
        downloadsView.hideDoneButton()
    }

    private fun exitEditMode() {
        showDoneMenu()
        setEditing(false)
        downloadsView.announceEditModeOff()
    }

    private fun enterEditMode() {
        showEditMenu()
        setEditing(true)
        downloadsView.announceEditModeOn()
    }

    private fun showSortOptions() {
        // The dialog is told it is sorting downloads categories and is handed the view model's
        // current options.
        val context = SortingContext.DOWNLOADS_CATEGORIES
        messageHandler.handleMessage(ShowSortingDialogMessage(
                sortingContext = context,
                sortingOptions = viewModel.sortingOptions)
        )
    }

    /**
     * Writes only on a change, so repeated calls with the same value leave isEditing untouched.
     */
    private fun setEditing(editing: Boolean) {
        if (editableListViewModel.isEditing != editing) {
            editableListViewModel.isEditing = editing
        }
    }

    private fun showDoneMenu() {
        downloadsView.showSortButton()
        downloadsView.showEditButton()
        downloadsView.hideDoneButton()
    }

    private fun showEditMenu() {
        downloadsView.hideSortButton()
        downloadsView.hideEditButton()
        downloadsView.showDoneButton()
    }

    private fun updateMenu() {
        // An empty list, or a view whose getEditMode returns true, hides all three buttons and
        // forces editing off; the explicit == true treats a null result as false. Otherwise the
        // shared flag picks the set, e.g. isEditing true shows only Done.
        if (viewModel.isDownloadListEmpty() || downloadsView.getEditMode() == true) {
            hideDownloadsCues()
            setEditing(false)
        } else {
            if (editableListViewModel.isEditing) {
                showEditMenu()
            } else {
                showDoneMenu()
            }
        }
    }

    private fun updateHeader() {
        // Both the title and its accessibility description come from the view model's current
        // sortType.
        downloadsView.setSortTitle(viewModel.sortType)
        downloadsView.updateSortDescription(viewModel.sortType)
    }

    private fun updateCues() {
        // The edit and sort button descriptions are set only on tablets.
        if (DeviceUtils.isTablet(resources)) {
            downloadsView.setEditButtonDescription()
            downloadsView.setSortButtonDescription()
        }
    }
}
