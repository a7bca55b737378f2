/*
 * Binds a module view model to a list screen and forwards the screen's messages and clicks. On
 * construction it subscribes to three view-model signals, sets up the toolbar, theme and retry
 * action, and starts loading. It also adds a handler for play-or-pause item messages to the shared
 * message marshal. Data results either reset and redraw the screen or show an error; loading
 * signals hide progress; refresh signals push new displayables. detach removes the three listeners
 * and clears the adapter, and clicks are passed to the view model for tracking.
 */
package com.quarator.sounds.ui.viewcontroller.galridor

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.util.Logger
import app.cells.CellTheme
import result.LegacyResult
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.messages.PlayOrPauseItemMessage
import app.messages.NavigateUpMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.library.ClickTracker
import app.library.GalriDorTab
import app.container4.RmsModuleViewModel
import app.swipe.ListScreen

internal class GalriDorContentViewController(
    private val moduleViewModel: RmsModuleViewModel,
    private val contentView: ListScreen,
    private val messageHandler: MessageMarshal,
    toolbarSettingCallback: (Toolbar) -> Unit
) : LifecycleObserver, ClickTracker {

    /**
     * On success the screen is cleared to its empty state and then redrawn from the current items;
     * a failure shows the error view.
     */
    private val resultListener: (LegacyResult<Unit>) -> Unit = {
        when (it) {
            is LegacyResult.LegacySuccess -> {
                resetView()
            }
            is LegacyResult.LegacyFailure -> {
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
     * The page state is read once, on first access, and cached, so later changes to pageState are
     * not seen by this controller.
     */
    private val toolbarState: Lazy<CellTheme?> = lazy {
        moduleViewModel.pageState
    }

    init {
        moduleViewModel.apply {
            selectedSortIndex = true
            // These listeners are registered before the first loadItems call below, so the results
            // of that load reach them.
            dataSignal.addListener(resultListener)
            loadingSignal.addListener(refreshListener)
            refreshSignal.addListener(itemsListener)
        }

        contentView.apply {
            setUpToolbar(toolbarSettingCallback)
            getToolbarState()?.also {
                applyTheme(it)
            }
            moduleViewModel.sortIndex?.also {
                showRetryView(it)
            }
            setRetryCallback {
                moduleViewModel.pauseFreshness()
                moduleViewModel.loadItems()
            }
        }

        moduleViewModel.loadItems()

        // On the favourites tab the play queue is first built from the playable list using the
        // tapped id. Every message is then re-sent as a play-or-pause on the existing queue.
        val containerMessageHandler: (PlayOrPauseItemMessage) -> Unit = { message ->
            if (moduleViewModel.id == GalriDorTab.FAVOURITES.moduleId) {
                moduleViewModel.initialisePlayQueueFromPlayableList(message.playableId)
            }
            messageHandler.handleMessage(PlayOrPauseExistingPlayQueueMessage(message.playableId, message.metadata, message.statsContext))
        }

        // Only one handler may be registered per message class
        val messageClass = PlayOrPauseItemMessage::class
        // A second registration for this message class on the same marshal throws here.
        if (messageHandler.handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${messageClass.simpleName}"
            )
        }
        // The marshal's map is copied, the entry is added, and the result is assigned back as a
        // read-only map instead of being changed in place.
        val handlers = messageHandler.handlers.toMutableMap()
        handlers[messageClass] = { message: Message ->
            if (message is PlayOrPauseItemMessage) {
                containerMessageHandler(message)
            } else {
                // Any other message type sent to this entry is logged and dropped.
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                )
            }
        }
        messageHandler.handlers = handlers.toMap()
    }

    private fun showItems() {
        moduleViewModel.items?.also {
            contentView.updateDisplayables(it)
        }
    }

    /**
     * Nothing is drawn unless both the items and the theme are non-null. A non-empty list is shown
     * with paging that checks hasNextPage and loads the next page on demand. An empty list falls
     * back to showContent.
     */
    private fun refreshView() {
        contentView.apply {
            setTitle(moduleViewModel.title)
            moduleViewModel.items?.also { items ->
                getToolbarState()?.also { toolbarState ->
                    if (items.isNotEmpty()) {
                        contentView.showDisplayables(
                            displayables = items,
                            additionalItemsAvailable = { moduleViewModel.hasNextPage() },
                            messageHandler = messageHandler,
                            themeInstance = toolbarState,
                            loadMoreItemsCallback = {
                                moduleViewModel.loadNextPage()
                            }
                        )
                    } else {
                        showContent()
                    }
                }
            }
        }
    }

    private fun resetView() {
        contentView.showEmptyState()
        refreshView()
    }

    fun onHomeItemSelected(item: MenuItem?): Boolean {
        // Only the toolbar home item sends NavigateUpMessage and returns true; a null or other
        // item returns false, so the caller can handle it.
        return if (item?.itemId == android.R.id.home) {
            messageHandler.handleMessage(NavigateUpMessage)
            true
        } else {
            false
        }
    }

    fun detach() {
        // The same three listener instances registered in init are removed, so the view model
        // stops calling into this controller.
        moduleViewModel.apply {
            dataSignal.removeListener(resultListener)
            refreshSignal.removeListener(itemsListener)
            loadingSignal.removeListener(refreshListener)
        }

        contentView.clearAdapter()
    }

    private fun getToolbarState(): CellTheme? {
        return toolbarState.value
    }

    private fun showError() {
        contentView.showError()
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
        // Click stats are passed to the view model unchanged.
        moduleViewModel.trackItemClick(click, journeyOrigin, context, containerContext)
    }
}
