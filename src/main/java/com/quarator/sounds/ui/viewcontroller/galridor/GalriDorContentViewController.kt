package com.quarator.sounds.ui.viewcontroller.galridor

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.util.Logger
import gg.ContainerPageContent
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal as MessageBus
import lf.ContainerMessage
import app.messages.NoArgMessageC as NavigateUpMessage
import mf.PageNavigationRequest
import app.library.ClickTracker
import app.library.GalriDorTab
import tg.ContainerSection
import yf.ContentView

internal class GalriDorContentViewController(
    private val moduleViewModel: ContainerSection,
    private val contentView: ContentView,
    private val messageHandler: MessageBus,
    toolbarSettingCallback: (Toolbar) -> Unit
) : LifecycleObserver, ClickTracker {

    private val resultListener: (Result2<Unit>) -> Unit = {
        when (it) {
            is Success -> {
                resetView()
            }
            is Failure -> {
                showError()
            }
        }
    }

    private val refreshListener: (Unit) -> Unit = {
        hideProgress()
    }

    private val itemsListener: (Unit) -> Unit = {
        showItems()
    }

    /**
     * The page content is read once, on first use, and later changes to it are not picked up.
     */
    private val toolbarState: Lazy<ContainerPageContent?> = lazy {
        moduleViewModel.pageContent
    }

    init {
        moduleViewModel.apply {
            setActive(true)
            // Observers are attached before load() is called below, so results it reports reach
            // the listeners.
            results.addObserver(resultListener)
            refreshes.addObserver(refreshListener)
            itemsChanged.addObserver(itemsListener)
        }

        contentView.apply {
            toolbarSettings = toolbarSettingCallback
            getToolbarState()?.also {
                setPageContent(it)
            }
            moduleViewModel.scrollPosition?.also {
                scrollPosition = it.toInt()
            }
            // The error is reset before loading again on retry.
            onRetry = {
                moduleViewModel.resetError()
                moduleViewModel.load()
            }
        }

        moduleViewModel.load()

        val containerMessageHandler: (ContainerMessage) -> Unit = { message ->
            if (moduleViewModel.id == GalriDorTab.FAVOURITES.moduleId) {
                moduleViewModel.onFavouriteChanged(message.containerId)
            }
            messageHandler.handleMessage(PageNavigationRequest(message.containerId, message.pageId, message.origin))
        }

        // Only one handler may be registered per message class
        val messageClass = ContainerMessage::class
        // A second controller registering on the same bus fails here at construction instead of
        // silently replacing the first handler.
        if (messageHandler.handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${messageClass.simpleName}"
            )
        }
        // The handler map is copied, extended and assigned back as a whole rather than changed in
        // place.
        val handlers = messageHandler.handlers.toMutableMap()
        handlers[messageClass] = { message: Message ->
            if (message is ContainerMessage) {
                containerMessageHandler(message)
            } else {
                // Messages of any other class that reach this receiver are logged and dropped.
                Logger.log(
                    MessageBus::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                )
            }
        }
        messageHandler.handlers = handlers.toMap()
    }

    private fun showItems() {
        moduleViewModel.items?.also {
            contentView.showItems(it)
        }
    }

    private fun refreshView() {
        contentView.apply {
            title = moduleViewModel.title
            // Nothing is shown while either items or toolbar state is null; an empty item list
            // shows the empty state instead.
            moduleViewModel.items?.also { items ->
                getToolbarState()?.also { toolbarState ->
                    if (items.isNotEmpty()) {
                        contentView.showItemsWithActions(
                            items = items,
                            isFavourite = { moduleViewModel.isFavourite },
                            messageBus = messageHandler,
                            containerPageContent = toolbarState,
                            onPlaylistOptionCallback = {
                                moduleViewModel.reload()
                            }
                        )
                    } else {
                        showEmptyState()
                    }
                }
            }
        }
    }

    private fun resetView() {
        // Old items are cleared first so a reload does not show stale rows next to the new ones.
        contentView.clearItems()
        refreshView()
    }

    fun onHomeItemSelected(item: MenuItem?): Boolean {
        // A null item counts as not handled.
        return if (item?.itemId == android.R.id.home) {
            messageHandler.handleMessage(NavigateUpMessage)
            true
        } else {
            false
        }
    }

    fun detach() {
        moduleViewModel.apply {
            results.removeObserver(resultListener)
            itemsChanged.removeObserver(itemsListener)
            refreshes.removeObserver(refreshListener)
        }

        contentView.detach()
    }

    private fun getToolbarState(): ContainerPageContent? {
        return toolbarState.value
    }

    private fun showError() {
        contentView.showErrorState()
    }

    private fun hideProgress() {
        contentView.hideLoading()
    }

    override fun sendClickStat(
        click: Click,
        journeyOrigin: JourneyOrigin?,
        context: ProgrammeContext?,
        containerContext: ContainerContext?
    ) {
        moduleViewModel.trackClick(click, journeyOrigin, context, containerContext)
    }
}
