/*
 * Connects a downloads list view to its view model and message marshal. On construction it shows
 * progress, loads and sorts the downloads, then shows either the empty state or the results and
 * works out whether swiping is allowed. Edit-mode changes also recompute the swipe setting. It
 * adds a play/pause handler to the marshal's handler map and throws if that message class already
 * has one. It listens for sort changes and reloads the list through updateResults. start() clears
 * the adapter, removes the sort listener and disposes the downloads.
 */
package app.containerpage

import app.common2.Logger2
import app.container4.DownloadItemViewModel
import app.container4.DownloadsViewModel
import app.editablelist.EditableListViewModel
import app.editablelist.ResultsView
import app.library.InteractionPolicy
import app.message.ShowSnackbarMessage
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.PlayOrPauseItemMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import result.LegacyResult

class DownloadsPresenter(private val viewModel: DownloadsViewModel,
                         private val editableListViewModel: EditableListViewModel,
                         private val downloadsView: ResultsView,
                         private val messageHandler: MessageMarshal,
                         private val onDownloadsListModified: () -> Unit) {

    /**
     * Held in a field so that start() can pass removeSortListener the same function reference that
     * init passed to addSortListener.
     */
    private val listModifiedHandler:(Unit) -> Unit = { loadDownloads() }

    init {
        downloadsView.showProgress()

        editableListViewModel.addEditModeListener { isOn ->
            downloadsView.setEditMode(isOn)
            // Toggling edit mode changes one of the inputs to InteractionPolicy, so swipe
            // permission is recomputed on each toggle.
            downloadsView.setSwipeEnabled(computeDeletable())
        }

        viewModel.loadDownloads {
            // Only a success result is handled; any other result changes nothing here, so the view
            // keeps the progress state from showProgress.
            if (it is LegacyResult.LegacySuccess) {
                // This runs before the empty check, so showContent and the parent callback fire
                // even when the sorted list is empty; showEmptyState follows them.
                onListChanged()
                val sortedDownloads = sortList(it.payload)
                if (sortedDownloads.isEmpty()) {
                    downloadsView.showEmptyState()
                } else {
                    downloadsView.setResults(sortedDownloads, messageHandler)
                    downloadsView.setSwipeEnabled(computeDeletable())
                }
            }
        }

        // The callback the view passes in becomes the snackbar's action, shown with the undo
        // label.
        downloadsView.submitHandler = { successCallback ->
            // Raw resource ids for the snackbar
            messageHandler.handleMessage(ShowSnackbarMessage(R.color.snackbar_background,
                R.color.snackbar_text,
                R.string.downloads_deleted,
                R.string.undo,
                successCallback))
        }

        downloadsView.positionListener = { position ->
            downloadsView.selectItemAt(position)
            if (viewModel.getIsDownloadListEmpty() || downloadsView.editModeOn == true) {
                downloadsView.showEmptyState()
            }
            onDownloadsListModified.invoke()
        }

        downloadsView.refreshAction = {
            onDownloadsListModified.invoke()
        }

        val playOrPauseHandler: (PlayOrPauseItemMessage) -> Unit = { msg ->
            viewModel.playFromDownloads(msg.playableId)
            messageHandler.handleMessage(
                PlayOrPauseExistingPlayQueueMessage(msg.playableId, msg.metadata, msg.statsContext)
            )
        }

        // Only one handler may be registered per message class
        val messageClass = PlayOrPauseItemMessage::class
        // A second presenter built on the same marshal, while this class still has a handler,
        // fails here with IllegalStateException.
        if (messageHandler.messageHandlers.containsKey(messageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : "
                    + messageClass.simpleName)
        }
        // The marshal's map is copied, extended and assigned back as a read-only map rather than
        // changed in place.
        val handlers = messageHandler.messageHandlers.toMutableMap()
        handlers[messageClass] = { message: Message ->
            if (message is PlayOrPauseItemMessage) {
                playOrPauseHandler(message)
            } else {
                Logger2.warn(MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageClass")
            }
        }
        messageHandler.messageHandlers = handlers.toMap()

        viewModel.addSortListener(listModifiedHandler)
    }

    /**
     * The lambdas read the screen size, touch exploration and edit mode only when the policy
     * evaluates them, so each call reflects the current state.
     */
    private fun computeDeletable(): Boolean {
        val policy = InteractionPolicy(
            { downloadsView.isLargeScreen },
            { editableListViewModel.isTouchExplorationEnabled() },
            { editableListViewModel.isEditModeEnabled() }
        )

        return policy.isDragAllowed()
    }

    /**
     * Reload path run by the sort listener; unlike init it calls updateResults and does not check
     * for an empty list.
     */
    private fun loadDownloads() {
        viewModel.loadDownloads {
            if (it is LegacyResult.LegacySuccess) {
                val newDownloads = it.payload
                onListChanged()
                downloadsView.updateResults(sortList(newDownloads))
            }
        }
    }

    private fun sortList(
        unsortedDownloads: List<DownloadItemViewModel>
    ): List<DownloadItemViewModel> {
        return viewModel.sortDownloads(unsortedDownloads)
    }

    private fun onListChanged() {
        downloadsView.showContent()
        onDownloadsListModified()
    }

    fun start() {
        downloadsView.clearAdapter()
        viewModel.removeSortListener(listModifiedHandler)
        viewModel.disposeDownloads()
    }

    /**
     * The context arguments default to null and go straight to sendClick.
     */
    fun trackClick(click: Click,
                   journeyOrigin: JourneyOrigin? = null,
                   programmeContext: ProgrammeContext? = null,
                   containerContext: ContainerContext? = null) {
        viewModel.sendClick(click, journeyOrigin, programmeContext, containerContext)
    }
}
