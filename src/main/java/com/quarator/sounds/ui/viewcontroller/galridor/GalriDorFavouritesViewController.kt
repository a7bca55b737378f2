/*
 * Binds a favourites list view to a module container view model and routes user actions through a
 * shared message marshal. Construction runs the two init blocks in order: the first sets drag
 * state and a selection listener, and the second turns on edit mode, subscribes three flow
 * listeners and adds handlers for three message classes to the marshal's map. Load results arrive
 * through onResult, which either binds the adapter or shows the failure content. Removal requests
 * reach removeItem either from the confirmation dialog or directly from a delete message.
 * onViewDetached unsubscribes the flow listeners and clears the view, while the marshal entries
 * stay in place.
 */
package com.quarator.sounds.ui.viewcontroller.galridor

import android.content.res.Resources
import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import app.common2.isTabletLayout
import com.quarator.sounds.util.Logger
import app.cells.CellTheme
import result.LegacyResult
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.messages.PlayOrPauseItemMessage
import app.messages.ShowDeleteFavouriteDialogMessage
import app.messages.DeleteFavouriteMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.library.InteractionPolicy
import app.library.ClickTracker
import app.library.GalriDorTab
import app.message.ShowSnackbarMessage
import app.container4.ModuleContainerViewModel
import app.favourites.ui.FavouritesView

/**
 * Each message class key may appear only once in the marshal's handlers, so building a second
 * controller on the same marshal throws IllegalStateException while this one's entries remain.
 */
class GalriDorFavouritesViewController(
    private val resources: Resources,
    private val view: FavouritesView,
    private val favouritesViewModel: ModuleContainerViewModel,
    private val messageHandler: MessageMarshal,
    private val onFavouritesLoaded: () -> Unit
) : LifecycleObserver, ClickTracker {

    init {
        // This runs before the second init calls setEditMode(true), so the first drag value
        // reflects the view model's edit state at construction; later selection changes recompute
        // it.
        view.setDragAllowed(isEnabled())
        favouritesViewModel.setSelectionListener {
            view.setEditMode(it)
            view.setDragAllowed(isEnabled())
        }
    }

    /**
     * Success hides loading, binds the list and calls onFavouritesLoaded; failure only switches
     * the view to its content state.
     */
    private val onResult: (LegacyResult<Unit>) -> Unit = {
        when (it) {
            is LegacyResult.LegacySuccess -> {
                onSuccess()
            }
            is LegacyResult.LegacyFailure -> {
                showFailure()
            }
        }
    }

    private fun onSuccess() {
        view.hideLoading()
        showFavourites()
        onFavouritesLoaded()
    }

    /**
     * The refresh flow drives showEmpty and the state flow drives refreshFavourites. Each lambda
     * is held in a field so onViewDetached can remove the same instance it added.
     */
    private val onEmptyCallback: (Unit) -> Unit = { showEmpty() }
    private val onRefreshCallback: (Unit) -> Unit = { refreshFavourites() }

    /**
     * Read once on first access and then cached, so later state changes in the view model never
     * reach the theme or the adapter binding.
     */
    private val currentItem: CellTheme? by lazy { favouritesViewModel.getState() }

    init {
        favouritesViewModel.setEditMode(true)
        favouritesViewModel.getResultFlow().addListener(onResult)
        favouritesViewModel.getRefreshFlow().addListener(onEmptyCallback)
        favouritesViewModel.getStateFlow().addListener(onRefreshCallback)

        // With no state, no theme is applied, and showFavourites later binds nothing.
        currentItem?.let { page ->
            view.applyTheme(page)
        }

        favouritesViewModel.getSelectionCount()?.let { count ->
            view.setupRetryContainer(count)
        }

        // Retry reloads the data and drops any selection.
        view.setRetryAction { resetFavourites() }

        view.setItemActionHandler {
            // Each item action posts a snackbar built from fixed colour and string resources plus
            // the acted-on item.
            messageHandler.post(
                ShowSnackbarMessage(
                    R.color.snackbar_background,
                    R.color.snackbar_text,
                    R.string.delete_bookmark_undo_title,
                    R.string.delete_download_undo_option,
                    it
                )
            )
        }

        // This retry callback only reports the list as loaded, without reloading.
        view.setRetryCallback { onFavouritesLoaded() }

        favouritesViewModel.clearSelection()

        // Each message class may have only one handler; messages of other classes are logged and ignored.
        val onPlayOrPause: (PlayOrPauseItemMessage) -> Unit = { message ->
            if (favouritesViewModel.getDescription() == GalriDorTab.FAVOURITES.moduleId) {
                // Only the favourites module plays the item through the view model; the play-queue
                // message below is posted for every module.
                favouritesViewModel.playItem(message.playableId)
            }

            messageHandler.post(
                PlayOrPauseExistingPlayQueueMessage(
                    message.playableId,
                    message.metadata,
                    message.statsContext
                )
            )
        }
        // The three registrations follow the same steps: reject a class already present, copy the
        // map, add a wrapper that casts the message or logs a mismatch, and assign an immutable
        // copy back.
        val playOrPauseClass = PlayOrPauseItemMessage::class
        if (messageHandler.handlers.containsKey(playOrPauseClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${playOrPauseClass.simpleName}"
            )
        }
        val playOrPauseHandlers = messageHandler.handlers.toMutableMap()
        playOrPauseHandlers[playOrPauseClass] = { message: Message ->
            if (message is PlayOrPauseItemMessage) {
                onPlayOrPause(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $playOrPauseClass"
                )
            }
        }
        messageHandler.handlers = playOrPauseHandlers.toMap()

        val onRemovalRequest: (ShowDeleteFavouriteDialogMessage) -> Unit = {
            handleUserMessage(it)
        }
        val removalRequestClass = ShowDeleteFavouriteDialogMessage::class
        if (messageHandler.handlers.containsKey(removalRequestClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${removalRequestClass.simpleName}"
            )
        }
        val removalRequestHandlers = messageHandler.handlers.toMutableMap()
        removalRequestHandlers[removalRequestClass] = { message: Message ->
            if (message is ShowDeleteFavouriteDialogMessage) {
                onRemovalRequest(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $removalRequestClass"
                )
            }
        }
        messageHandler.handlers = removalRequestHandlers.toMap()

        // A delete message removes the item at once, without the confirmation dialog or the device
        // check used for ShowDeleteFavouriteDialogMessage.
        val onItemRemoved: (DeleteFavouriteMessage) -> Unit = {
            removeItem(it.metadata)
        }
        val removedClass = DeleteFavouriteMessage::class
        if (messageHandler.handlers.containsKey(removedClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${removedClass.simpleName}"
            )
        }
        val removedHandlers = messageHandler.handlers.toMutableMap()
        removedHandlers[removedClass] = { message: Message ->
            if (message is DeleteFavouriteMessage) {
                onItemRemoved(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $removedClass"
                )
            }
        }
        messageHandler.handlers = removedHandlers.toMap()
    }

    private fun resetFavourites() {
        // Refresh comes before clearing the selection, so the reload starts while the old
        // selection is still set.
        favouritesViewModel.refresh()
        favouritesViewModel.clearSelection()
    }

    private fun removeItem(metadata: DisplayableMetadata) {
        // Metadata that matches no item leaves everything unchanged; a found item is refreshed
        // first and then removed by its id.
        favouritesViewModel.findItemByUrn(metadata)?.let { item ->
            item.refresh()
            favouritesViewModel.removeItemWithVpid(item.id)
        }
    }

    private fun showFavourites() {
        favouritesViewModel.getItemViewModels().let { favourites ->
            currentItem?.let { page ->
                if (favourites.isNotEmpty()) {
                    view.bindAdapter(
                        items = favourites,
                        canPaginate = { favouritesViewModel.hasSelection() },
                        messageHandler = messageHandler,
                        theme = page,
                        loadMoreItemsCallback = { favouritesViewModel.reset() }
                    )
                } else {
                    view.showLoading()
                }
            }
        }
    }

    /**
     * The checks run again on every call, so edit-mode changes are picked up when the selection
     * listener fires.
     */
    private fun isEnabled(): Boolean {
        // A new policy is built on each call from three lambdas over tablet layout, device support
        // and edit state.
        val availability = InteractionPolicy(
            { resources.isTabletLayout() },
            { favouritesViewModel.isDeviceSupported() },
            { favouritesViewModel.isEditing }
        )
        return availability.isDragAllowed()
    }

    fun onViewDetached() {
        // Each flow loses only the listener this controller added, so the removal order does not
        // matter.
        favouritesViewModel.getResultFlow().removeListener(onResult)
        favouritesViewModel.getStateFlow().removeListener(onRefreshCallback)
        favouritesViewModel.getRefreshFlow().removeListener(onEmptyCallback)
        // The view is cleared only after every listener is gone, so no late callback can write to
        // it.
        view.clear()
    }

    fun handleUserMessage(message: ShowDeleteFavouriteDialogMessage) {
        // Removal requests on an unsupported device are dropped.
        if (favouritesViewModel.isDeviceSupported()) {
            // Confirming the dialog takes the same removeItem path as DeleteFavouriteMessage.
            view.showDeleteConfirmation { removeItem(message.metadata) }
        }
    }

    private fun showFailure() {
        view.showContent()
    }

    private fun showEmpty() {
        // An event on the refresh flow ends here and swaps the view to its status content.
        view.showContentWithStatus()
    }

    private fun refreshFavourites() {
        // Each state-flow event pushes the current item list to the view without rebinding the
        // adapter.
        view.updateFavourites(favouritesViewModel.getItemViewModels())
    }

    override fun sendClickStat(
        click: Click,
        origin: JourneyOrigin?,
        context: ProgrammeContext?,
        containerContext: ContainerContext?
    ) {
        // The click, origin and programme context are forwarded to the view model.
        favouritesViewModel.sendClick(click, origin, context)
    }
}
