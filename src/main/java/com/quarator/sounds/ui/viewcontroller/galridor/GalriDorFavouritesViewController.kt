package com.quarator.sounds.ui.viewcontroller.galridor

import android.content.res.Resources
import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import util.FeatureFlags
import com.quarator.sounds.util.Logger
import content.ContainerPageContent
import result.Result2 as Result
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal as MessageBus
import messages.ContainerMessage
import messages.ItemRemovalRequestMessage
import messages.ItemRemovedMessage
import navigation.PageNavigationRequest
import common.AvailabilityCheck
import common.ClickTracker
import common.PlaylistType
import snackbar.SnackbarMessage
import viewmodel.MySoundsFavouritesViewModel
import views.MySoundsFavouritesView

class GalriDorFavouritesViewController(
    private val resources: Resources,
    private val view: MySoundsFavouritesView,
    private val favouritesViewModel: MySoundsFavouritesViewModel,
    private val messageHandler: MessageBus,
    private val onFavouritesLoaded: () -> Unit
) : LifecycleObserver, ClickTracker {

    init {
        view.setEnabled(isEnabled())
        favouritesViewModel.observeSignedIn {
            view.setLoading(it)
            view.setEnabled(isEnabled())
        }
    }

    private val onResult: (Result<Unit>) -> Unit = {
        when (it) {
            is Result.Success -> {
                onSuccess()
            }
            is Result.Failure -> {
                showFailure()
            }
        }
    }

    private fun onSuccess() {
        // Loading is hidden before the items are drawn, and the loaded callback runs last.
        view.hideLoading()
        showFavourites()
        onFavouritesLoaded()
    }

    /**
     * The callbacks are kept as properties so that onViewDetached can unsubscribe the same
     * instances it subscribed.
     */
    private val onEmptyCallback: (Unit) -> Unit = { showEmpty() }
    private val onRefreshCallback: (Unit) -> Unit = { refreshFavourites() }

    /**
     * The page is read once, on first access, and then cached. A later setPageId on the view model
     * does not change what this property returns.
     */
    private val currentItem: ContainerPageContent? by lazy { favouritesViewModel.page }

    /**
     * This block must stay below the callback properties. Kotlin runs initializers in declaration
     * order, so subscribing earlier would pass callbacks that are not yet assigned.
     */
    init {
        favouritesViewModel.setActive(true)
        favouritesViewModel.results.subscribe(onResult)
        favouritesViewModel.emptyEvents.subscribe(onEmptyCallback)
        favouritesViewModel.refreshEvents.subscribe(onRefreshCallback)

        currentItem?.let { page ->
            view.setPageContent(page)
        }

        favouritesViewModel.favouriteCount?.let { count ->
            view.setFavouritesCount(count)
        }

        view.setOnReset { resetFavourites() }

        view.setOnRemoveAction {
            messageHandler.post(
                SnackbarMessage(
                    R.color.snackbar_background,
                    R.color.snackbar_text,
                    R.string.delete_bookmark_undo_title,
                    R.string.delete_download_undo_option,
                    it
                )
            )
        }

        view.setOnRetry { onFavouritesLoaded() }

        // Loading starts only after the subscriptions above, so a result it delivers reaches
        // onResult.
        favouritesViewModel.load()

        // Each message class may have only one handler; messages of other classes are logged and ignored.
        val onContainerMessage: (ContainerMessage) -> Unit = { message ->
            if (favouritesViewModel.id == PlaylistType.FAVOURITES.key()) {
                favouritesViewModel.setPageId(message.pageId)
            }

            messageHandler.post(
                PageNavigationRequest(
                    message.pageId,
                    message.containerId,
                    message.pageTitle
                )
            )
        }
        // Registering throws if any handler for this class already exists, so only one controller
        // can register per bus. onViewDetached does not remove these handlers.
        val containerMessageClass = ContainerMessage::class
        if (messageHandler.handlers.containsKey(containerMessageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${containerMessageClass.simpleName}"
            )
        }
        // The handler map is copied, extended and assigned back as a whole, never modified in
        // place.
        val containerHandlers = messageHandler.handlers.toMutableMap()
        containerHandlers[containerMessageClass] = { message: Message ->
            if (message is ContainerMessage) {
                onContainerMessage(message)
            } else {
                Logger.log(
                    MessageBus::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $containerMessageClass"
                )
            }
        }
        messageHandler.handlers = containerHandlers.toMap()

        val onRemovalRequest: (ItemRemovalRequestMessage) -> Unit = {
            handleUserMessage(it)
        }
        val removalRequestClass = ItemRemovalRequestMessage::class
        if (messageHandler.handlers.containsKey(removalRequestClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${removalRequestClass.simpleName}"
            )
        }
        val removalRequestHandlers = messageHandler.handlers.toMutableMap()
        removalRequestHandlers[removalRequestClass] = { message: Message ->
            if (message is ItemRemovalRequestMessage) {
                onRemovalRequest(message)
            } else {
                Logger.log(
                    MessageBus::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $removalRequestClass"
                )
            }
        }
        messageHandler.handlers = removalRequestHandlers.toMap()

        val onItemRemoved: (ItemRemovedMessage) -> Unit = {
            removeItem(it.metadata)
        }
        val removedClass = ItemRemovedMessage::class
        if (messageHandler.handlers.containsKey(removedClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${removedClass.simpleName}"
            )
        }
        val removedHandlers = messageHandler.handlers.toMutableMap()
        removedHandlers[removedClass] = { message: Message ->
            if (message is ItemRemovedMessage) {
                onItemRemoved(message)
            } else {
                Logger.log(
                    MessageBus::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $removedClass"
                )
            }
        }
        messageHandler.handlers = removedHandlers.toMap()
    }

    private fun resetFavourites() {
        favouritesViewModel.clear()
        favouritesViewModel.load()
    }

    private fun removeItem(metadata: DisplayableMetadata) {
        // Metadata with no matching item is ignored.
        favouritesViewModel.findItem(metadata)?.let { item ->
            item.delete()
            favouritesViewModel.removeFavourite(item.id)
        }
    }

    private fun showFavourites() {
        favouritesViewModel.favourites.let { favourites ->
            currentItem?.let { page ->
                if (favourites.isNotEmpty()) {
                    view.showFavouriteItems(
                        items = favourites,
                        isClickable = { favouritesViewModel.canPlay() },
                        messageHandler = messageHandler,
                        page = page,
                        refresh = { favouritesViewModel.reloadPage() }
                    )
                } else {
                    view.showNoItems()
                }
            }
        }
    }

    /**
     * The checks run again on every call, so sign-in changes are picked up when observeSignedIn
     * fires.
     */
    private fun isEnabled(): Boolean {
        val availability = AvailabilityCheck(
            { FeatureFlags.isEnabled(resources) },
            { favouritesViewModel.isSignedIn() },
            { favouritesViewModel.canShowFavourites() }
        )
        return availability.evaluate()
    }

    override fun onViewDetached() {
        favouritesViewModel.results.unsubscribe(onResult)
        favouritesViewModel.refreshEvents.unsubscribe(onRefreshCallback)
        favouritesViewModel.emptyEvents.unsubscribe(onEmptyCallback)
        view.clear()
    }

    fun handleUserMessage(message: ItemRemovalRequestMessage) {
        // Removal requests from a signed-out user are dropped.
        if (favouritesViewModel.isSignedIn()) {
            view.runWhenUserAvailable { removeItem(message.metadata) }
        }
    }

    private fun showFailure() {
        view.showError()
    }

    private fun showEmpty() {
        view.showEmptyMessage()
    }

    private fun refreshFavourites() {
        view.updateFavourites(favouritesViewModel.favourites)
    }

    override fun trackClick(
        click: Click,
        origin: JourneyOrigin?,
        context: ProgrammeContext?,
        containerContext: ContainerContext?
    ) {
        favouritesViewModel.sendClick(click, origin, context)
    }
}
