/*
 * Drives the downloads screen: it shows an error state until the first successful fetch, then
 * sorts the fetched downloads and either populates the view or shows an empty state. Edit-mode
 * changes and each populate recompute whether swipe-to-delete is enabled, using an
 * InteractionPolicy built from the view and the editable-list view model. Undo and sort-option
 * changes re-fetch the downloads and push the sorted list through updateResults. It also installs
 * itself as the single PlayOrPauseItemMessage receiver on the shared MessageMarshal, so building a
 * second instance on the same marshal throws.
 */
package com.quarator.sounds.ui.viewcontroller

import app.messages.PlayOrPauseItemMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.downloads.GalriDorDownloadsView
import com.quarator.sounds.ui.viewmodel.DownloadViewModel
import com.quarator.sounds.ui.viewmodel.GalriDorDownloadsViewModel
import app.editablelist.EditableListViewModel
import app.library.InteractionPolicy
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Success

class GalriDorDownloadsViewController(
    private val viewModel: GalriDorDownloadsViewModel,
    private val editableListViewModel: EditableListViewModel,
    private val downloadsView: GalriDorDownloadsView,
    private val messageHandler: MessageMarshal,
    private val onDownloadsLoaded: () -> Unit
) {

    /**
     * Held as a field so the same lambda instance given to addSortOptionsListener can later be
     * passed to removeSortOptionsListener.
     */
    private val sortingCallback = { _: Unit -> refreshList() }

    init {
        // The error state stays visible if the fetch below never reports Success, because
        // non-Success results are ignored.
        downloadsView.showError()
        editableListViewModel.addEditModeListener { isEditable ->
            downloadsView.setEditMode(isEditable)
            downloadsView.setSwipeEnabled(shouldEnableSwipeToDeleteGestures())
        }

        viewModel.fetchDownloadList { result ->
            when (result) {
                is Success -> {
                    hideLoading()
                    val updateDownloads = filterDownloads(result.value)
                    if (updateDownloads.isEmpty()) {
                        downloadsView.showEmptyState()
                    } else {
                        downloadsView.populateResults(updateDownloads, messageHandler)
                        // Swipe state is recomputed after populating, because tablet layout,
                        // touch exploration and edit mode may have changed.
                        downloadsView.setSwipeEnabled(shouldEnableSwipeToDeleteGestures())
                    }
                }
                else -> {}
            }
        }

        downloadsView.setOnUndoCallback {
            refreshList()
        }

        downloadsView.setOnDoneCallback {
            onDownloadsLoaded.invoke()
        }

        // Only one receiver may be registered per message class; other message types are logged and ignored
        val messageClass = PlayOrPauseItemMessage::class
        val messageReceiver: (PlayOrPauseItemMessage) -> Unit = {
            viewModel.addDownloadsToPlayQueue()
            messageHandler.handle(
                PlayOrPauseExistingPlayQueueMessage(
                    it.playableId,
                    it.metadata,
                    it.statsContext
                )
            )
        }
        // Registration reads, copies and replaces the marshal's map: it fails fast on a duplicate,
        // copies into a mutable map, adds the wrapper, then assigns an immutable copy back.
        if (messageHandler.messageReceivers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        val receivers = messageHandler.messageReceivers.toMutableMap()
        receivers[messageClass] = { message ->
            if (message is PlayOrPauseItemMessage) {
                messageReceiver(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + messageClass
                )
            }
        }
        messageHandler.messageReceivers = receivers.toMap()
        viewModel.addSortOptionsListener(sortingCallback)
    }

    /**
     * The three conditions are passed as lambdas, so isDragAllowed reads their current values at
     * each call.
     */
    private fun shouldEnableSwipeToDeleteGestures() = InteractionPolicy(
        { downloadsView.isTabletLayout() },
        { editableListViewModel.isTouchExplorationEnabled() },
        { editableListViewModel.isEditModeEnabled() }
    ).isDragAllowed()

    fun sendClick(click: Click, origin: JourneyOrigin?, context: ProgrammeContext?) {
        viewModel.sendClickEvent(click, origin, context)
    }

    private fun refreshList() {
        viewModel.fetchDownloadList { result ->
            when (result) {
                is Success -> {
                    val updatedList = result.value
                    hideLoading()
                    // Unlike the first load, the sorted list is passed to updateResults even when
                    // it is empty, and the empty state is not shown.
                    downloadsView.updateResults(filterDownloads(updatedList))
                }
                else -> {}
            }
        }
    }

    private fun filterDownloads(downloadList: List<DownloadViewModel>): List<DownloadViewModel> {
        // Only reorders through the view model's sort; no entries are dropped here.
        return viewModel.sortDownloads(downloadList)
    }

    private fun hideLoading() {
        downloadsView.showContent()
        // Runs on every successful fetch, including refreshes, so this callback can fire more than
        // once.
        onDownloadsLoaded.invoke()
    }

    fun onStart() {
        downloadsView.clearAdapter()
        viewModel.removeSortOptionsListener(sortingCallback)
        viewModel.refreshDownloads()
    }
}
