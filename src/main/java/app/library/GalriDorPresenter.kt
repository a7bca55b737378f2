/*
 * Presents the favourites list. The constructor wires view callbacks, view-model listeners and
 * message handlers, and onStop detaches the listeners and clears the view. Load results reach
 * resultHandler, which binds the items on success or shows plain content on failure. Edit mode and
 * drag permission are recomputed together on each selection change. Play, delete-dialog and delete
 * messages from the shared MessageMarshal are routed to the view model or the view.
 */
package app.library

import android.content.res.Resources
import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import app.common2.Logger2
import app.common2.isTabletLayout
import app.container4.ModuleContainerViewModel
import app.favourites.ui.FavouritesView
import app.messages.DeleteFavouriteMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.ShowDeleteFavouriteDialogMessage as ShowDeleteFavouriteDialog
import app.message.core.Message
import app.message.core.MessageMarshal
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import result.LegacyResult
import app.message.ShowSnackbarMessage

class GalriDorPresenter(
    private val resources: Resources,
    private val view: FavouritesView,
    private val favouritesViewModel: ModuleContainerViewModel,
    private val messageHandler: MessageMarshal,
    private val onFavouritesLoaded: () -> Unit
) : LifecycleObserver, ClickTracker {

    /**
     * Success binds the loaded items, while failure only shows content. These handlers are kept as
     * fields so onStop can pass the same instances to removeListener.
     */
    private val resultHandler = { result: LegacyResult<Unit> ->
        when (result) {
            is LegacyResult.LegacySuccess -> handleFavouritesLoaded()
            is LegacyResult.LegacyFailure -> showListView()
        }
    }

    private val firstActionHandler = { _: Unit -> onFirstAction() }

    private val secondActionHandler = { _: Unit -> refreshList() }

    /**
     * getState() runs once, on the first read of playlist during construction, and later reads
     * reuse that value. A null state therefore leaves updateFavouritesList with nothing to bind.
     */
    private val playlistLazy = lazy { favouritesViewModel.getState() }
    private val playlist by playlistLazy

    init {
        view.setDragAllowed(isFavouritesVisible())

        // Edit mode and drag permission are updated together because drag permission depends on
        // the view model's editing flag.
        favouritesViewModel.setSelectionListener { isInEditMode ->
            view.setEditMode(isInEditMode)
            view.setDragAllowed(isFavouritesVisible())
        }

        favouritesViewModel.setEditMode(true)
        favouritesViewModel.getResultFlow().addListener(resultHandler)
        favouritesViewModel.getRefreshFlow().addListener(firstActionHandler)
        favouritesViewModel.getStateFlow().addListener(secondActionHandler)
        // The theme is applied only when the view-model state is non-null.
        playlist?.let {
            view.applyTheme(it)
        }
        favouritesViewModel.getSelectionCount()?.let {
            view.setupRetryContainer(it)
        }
        view.setRetryAction { reloadFavourites() }
        view.setItemActionHandler { callback ->
            messageHandler.handleMessage(
                ShowSnackbarMessage(
                    backgroundColourResId = R.color.snackbar_background,
                    textColourResId = R.color.snackbar_actioned_background,
                    titleResId = R.string.favourites_add_prompted_snackbar_title,
                    actionResId = R.string.favourites_add_button,
                    actionCallback = callback
                )
            )
        }
        view.setRetryCallback { onFavouritesLoaded() }
        favouritesViewModel.clearSelection()

        // The view model plays the item only when its description matches the favourites tab id
        // "favourites". The message is always re-sent as a PlayOrPauseExistingPlayQueueMessage.
        registerMessageHandler<PlayOrPauseItemMessage> { message ->
            if (favouritesViewModel.getDescription() == GalriDorTab.FAVOURITES.moduleId) {
                favouritesViewModel.playItem(message.playableId)
            }
            PlayOrPauseExistingPlayQueueMessage(
                message.playableId,
                message.metadata,
                message.statsContext
            ).let { playItemMsg -> messageHandler.handleMessage(playItemMsg) }
        }
        registerMessageHandler<ShowDeleteFavouriteDialog> { message: ShowDeleteFavouriteDialog -> handleMessage(message) }
        // Deletes straight away, unlike ShowDeleteFavouriteDialog, which asks for confirmation
        // first.
        registerMessageHandler<DeleteFavouriteMessage> { message: DeleteFavouriteMessage -> deleteItem(message.metadata) }
    }

    /**
     * Registers a handler for messages of type [T]; only one handler may be set per message class.
     */
    private inline fun <reified T : Message> registerMessageHandler(noinline handler: (T) -> Unit) {
        val messageClass = T::class
        // Registering the same class twice on one marshal throws, so these registrations must not
        // already exist when the presenter is built.
        if (messageHandler.handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        // The map is copied, extended, then reassigned as a read-only copy instead of being
        // changed in place.
        val handlers = messageHandler.handlers.toMutableMap()
        handlers[messageClass] = { message: Message ->
            if (message is T) {
                handler(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + messageClass
                )
            }
        }
        messageHandler.handlers = handlers.toMap()
    }

    private fun isFavouritesVisible(): Boolean {
        // A new policy is built on every call, so the tablet, device-support and editing values
        // are read at the time of the check.
        return InteractionPolicy(
            { resources.isTabletLayout() },
            { favouritesViewModel.isDeviceSupported() },
            { favouritesViewModel.isEditing }
        ).isDragAllowed()
    }

    private fun showListView() {
        view.showContent()
    }

    private fun onFirstAction() {
        view.showContentWithStatus()
    }

    private fun handleFavouritesLoaded() {
        // Hides loading before binding, then notifies the owner through onFavouritesLoaded.
        view.hideLoading()
        updateFavouritesList()
        onFavouritesLoaded()
    }

    fun onStop() {
        favouritesViewModel.getResultFlow().removeListener(resultHandler)
        favouritesViewModel.getStateFlow().removeListener(secondActionHandler)
        favouritesViewModel.getRefreshFlow().removeListener(firstActionHandler)
        view.clear()
    }

    private fun reloadFavourites() {
        favouritesViewModel.refresh()
        favouritesViewModel.clearSelection()
    }

    fun handleMessage(message: ShowDeleteFavouriteDialog) {
        // On unsupported devices the request is dropped and no dialog is shown.
        if (favouritesViewModel.isDeviceSupported())
            view.showDeleteConfirmation { deleteItem(message.metadata) }
    }

    private fun deleteItem(itemToBeDeleted: DisplayableMetadata) {
        // An item that is not found leaves the list unchanged. Otherwise the item is refreshed,
        // then removed by its id.
        favouritesViewModel.findItemByUrn(itemToBeDeleted)?.let {
            it.refresh()
            favouritesViewModel.removeItemWithVpid(it.id)
        }
    }

    private fun refreshList() {
        view.updateFavourites(favouritesViewModel.getItemViewModels())
    }

    private fun updateFavouritesList() {
        val itemList = favouritesViewModel.getItemViewModels()
        playlist?.let {
            // With zero items the loading indicator is shown instead of an empty list, and a null
            // playlist skips both branches. The trailing lambda lets the adapter reset the view
            // model.
            when (itemList.isNotEmpty()) {
                true -> view.bindAdapter(
                    itemList,
                    { favouritesViewModel.hasSelection() },
                    messageHandler,
                    it
                ) { favouritesViewModel.reset() }
                else -> view.showLoading()
            }
        }
    }

    override fun sendClickStat(
        click: Click,
        journeyOrigin: JourneyOrigin?,
        programmeContext: ProgrammeContext?,
        containerContext: ContainerContext?
    ) {
        favouritesViewModel.sendClick(click, journeyOrigin, programmeContext)
    }
}
