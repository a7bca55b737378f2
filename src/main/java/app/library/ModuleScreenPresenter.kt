/*
 * Binds an RmsModuleViewModel to a ListScreen: init subscribes three observers to the view model's
 * data, loading and refresh signals, applies the page theme, wires retry, starts the first load
 * and registers a PlayOrPauseItemMessage handler in the MessageMarshal. A successful data result
 * calls showEmptyState and then draws the items, a failure shows the view's error, and refresh
 * signals push the current items to the view again. Item clicks are tracked through the view
 * model, and onLifecycleDestroyed removes the three observers and clears the adapter.
 */
package app.library

import android.view.MenuItem
import androidx.lifecycle.LifecycleObserver
import app.cells.CellTheme
import app.container4.RmsModuleViewModel
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.PlayOrPauseItemMessage
import app.messages.NavigateUpMessage as UpClickedMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.common2.Logger2
import app.swipe.ListScreen
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import result.LegacyResult

/**
 * Handles the state of the view and view model and instructs the view what to display
 *
 */
class ModuleScreenPresenter(
        private val moduleViewModel: RmsModuleViewModel,
        private val contentView: ListScreen,
        private val messageHandler: MessageMarshal
) : LifecycleObserver, ClickTracker {

    /**
     * A success result calls showContentAndRefresh and a failure calls showLoading, which shows
     * the view's error; kept in a field so onLifecycleDestroyed can remove this exact instance.
     */
    private val contentObserver: (LegacyResult<Unit>) -> Unit = {
        when (it) {
            is LegacyResult.LegacySuccess -> showContentAndRefresh()
            is LegacyResult.LegacyFailure -> showLoading()
        }
    }

    /**
     * A loadingSignal emission runs showError, which hides the loading indicator; a refreshSignal
     * emission re-sends the current items through refreshContent.
     */
    private val refreshObserver: (Unit) -> Unit = { showError() }
    private val favouriteObserver: (Unit) -> Unit = { refreshContent() }

    /**
     * Read from pageState once, on first access in init, and cached, null included; later
     * pageState changes are not seen.
     */
    private val host: CellTheme? by lazy { moduleViewModel.pageState }

    init {
        moduleViewModel.selectedSortIndex = true

        // Observers are subscribed before the loadItems call below, so the first load's signals
        // reach them.
        moduleViewModel.dataSignal.addListener(contentObserver)
        moduleViewModel.loadingSignal.addListener(refreshObserver)
        moduleViewModel.refreshSignal.addListener(favouriteObserver)

        // The theme is applied only when a page state exists; without one, showItems draws no
        // items either.
        host?.apply {
            contentView.applyTheme(this)
        }

        moduleViewModel.sortIndex?.apply {
            contentView.showRetryView(this)
        }

        // Retry calls pauseFreshness before reloading; the outcome comes back through
        // contentObserver.
        contentView.setRetryCallback {
            moduleViewModel.pauseFreshness()
            moduleViewModel.loadItems()
        }

        moduleViewModel.loadItems()

        // Favourites also start the play queue from their list before the message is forwarded; every module forwards
        // PlayOrPauseExistingPlayQueueMessage.
        val playOrPauseHandler: (PlayOrPauseItemMessage) -> Unit = {
            if (moduleViewModel.id == GalriDorTab.FAVOURITES.moduleId) {
                moduleViewModel.initialisePlayQueueFromPlayableList(it.playableId)
            }
            messageHandler.handleMessage(PlayOrPauseExistingPlayQueueMessage(it.playableId, it.metadata, it.statsContext))
        }

        // Only one handler per message class; messages of other classes are logged and ignored
        val messageClass = PlayOrPauseItemMessage::class
        // Registration fails fast if any handler already exists for this class, so only one
        // presenter can register per MessageMarshal.
        if (messageHandler.handlers.containsKey(messageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + messageClass.simpleName)
        }
        // The handlers map is replaced rather than edited in place: copy it, add the wrapper, then
        // assign a read-only copy.
        val updatedHandlers = messageHandler.handlers.toMutableMap()
        updatedHandlers[messageClass] = { message: Message ->
            if (message is PlayOrPauseItemMessage) {
                playOrPauseHandler(message)
            } else {
                Logger2.log(MessageMarshal::class.simpleName!!,
                        "Ignored call to handle message of " + message::class + " with receiver for " + messageClass)
            }
        }
        messageHandler.handlers = updatedHandlers.toMap()
    }

    /**
     * Does nothing while items is null.
     */
    private fun refreshContent() {
        moduleViewModel.items?.apply {
            contentView.updateDisplayables(this)
        }
    }

    /**
     * Needs both items and host; if either is null only the title is set. An empty list calls
     * showContent, while a non-empty one goes to showDisplayables with callbacks the view uses to
     * ask hasNextPage and to trigger loadNextPage.
     */
    private fun showItems() {
        contentView.setTitle(moduleViewModel.title)

        val items = moduleViewModel.items
        if (items != null && host != null) {
            if (items.isNotEmpty()) {
                contentView.showDisplayables(items,
                        { moduleViewModel.hasNextPage() },
                        messageHandler,
                        host!!,
                        { moduleViewModel.loadNextPage() })
            } else {
                contentView.showContent()
            }
        }
    }

    private fun showLoading() {
        contentView.showError()
    }

    private fun showError() {
        contentView.hideLoading()
    }

    private fun showContentAndRefresh() {
        contentView.showEmptyState()
        showItems()
    }

    /**
     * Forwards the click and its optional contexts unchanged to the view model.
     */
    override fun sendClickStat(click: Click,
                               journeyOrigin: JourneyOrigin?,
                               programmeContext: ProgrammeContext?,
                               containerContext: ContainerContext?) {
        moduleViewModel.trackItemClick(click, journeyOrigin, programmeContext, containerContext)
    }

    /**
     * Only home is handled; a null item or any other id returns false.
     */
    fun onMenuItemSelected(item: MenuItem?): Boolean =
        when (item?.itemId) {
            android.R.id.home -> {
                messageHandler.handleMessage(UpClickedMessage)
                true
            }
            else -> false
        }

    /**
     * Removes the three observers added in init; the PlayOrPauseItemMessage handler stays in the
     * marshal's map.
     */
    fun onLifecycleDestroyed() {
        moduleViewModel.dataSignal.removeListener(contentObserver)
        moduleViewModel.refreshSignal.removeListener(favouriteObserver)
        moduleViewModel.loadingSignal.removeListener(refreshObserver)
        contentView.clearAdapter()
    }

}
