/*
 * Drives a container page. Construction shows loading, wires callbacks and starts loading modules,
 * and the refresh callback then renders the sections or handles the load error. It also claims
 * PlayOrPauseItemMessage on the shared MessageMarshal: it plays collection and curation items
 * itself and passes other types to the parent handler. Rendered sections keep sectionsObserver on
 * their refresh signals, so later section updates repaint items. Nothing here reacts to lifecycle
 * events, so teardown depends on callers invoking release().
 */
package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.util.Logger
import result.LegacyResult
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.messages.PlayOrPauseItemMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.NavigateUpMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.container4.ContainerPageViewModel
import app.container4.ContainerPageViewModel.HeaderType
import app.header.PageView
import app.network.HttpError
import app.legacy.playqueue.LegacyPlayQueueMetadata
import app.legacy.metadata.ContainerUrnType

class ContainerPageViewController(
        private val containerPageViewModel: ContainerPageViewModel,
        private val containerPageView: PageView,
        private val isCompact: Boolean,
        private val messageHandler: MessageMarshal,
        private val onContainerLoaded: () -> Unit
) : LifecycleObserver {

    /**
     * A refresh signal from any single section re-pushes the items of all sections, not only the
     * one that changed.
     */
    private val sectionsObserver = { _: Unit -> showSectionItems() }

    init {
        // When downloads are available the empty state is shown first, and the loading state is
        // shown right after it.
        if (containerPageViewModel.isDownloadAvailable()) {
            containerPageView.showEmptyState()
        }
        containerPageView.showLoading()
        // Callbacks are bound before loadModules so the result callback is in place before
        // loading starts.
        bindCallbacks()
        containerPageViewModel.loadModules()

        // handle all notifications of container contents to provide
        // context on what type have loaded
        val handler: (PlayOrPauseItemMessage) -> Unit = {
            when (val containerType = containerPageViewModel.containerMetadata?.containerType) {
                ContainerUrnType.COLLECTION,
                ContainerUrnType.CURATION -> {
                    containerPageViewModel.startPlayback(
                            it.playableId,
                            LegacyPlayQueueMetadata(
                                    containerPageViewModel.containerMetadata?.containerId,
                                    containerPageViewModel.containerMetadata?.primaryTitle,
                                    containerType == ContainerUrnType.CURATION
                            )
                    )
                    // After playback starts, the item is posted again through this same handler as
                    // a PlayOrPauseExistingPlayQueueMessage carrying the original id, metadata and
                    // stats context.
                    navigateTo(it)
                }
                else -> messageHandler.createForwarder().getParentMessageHandler()?.handleMessage(it)
            }
        }
        val messageClass = PlayOrPauseItemMessage::class
        // Only one PlayOrPauseItemMessage handler may be registered at a time; a second controller
        // constructed on the same bus throws here.
        if (messageHandler.handlers.containsKey(messageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + messageClass.simpleName)
        }
        // handlers is copied, extended and assigned back as a read-only map, so the whole map is
        // replaced rather than changed in place.
        val handlers = messageHandler.handlers.toMutableMap()
        handlers[messageClass] = { message: Message ->
            if (message is PlayOrPauseItemMessage) {
                handler(message)
            } else {
                Logger.log(
                        MessageMarshal::class.simpleName!!,
                        "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                )
            }
        }
        messageHandler.handlers = handlers.toMap()
    }

    private fun navigateTo(message: PlayOrPauseItemMessage) {
        messageHandler.handleMessage(
                PlayOrPauseExistingPlayQueueMessage(
                        message.playableId,
                        message.metadata,
                        message.statsContext
                )
        )
    }

    /**
     * IMAGE_HEADER_OR_SECTION shows the error state. TITLE_HEADER hides it when sorting options
     * exist on a non-compact layout, and otherwise sets the page title if one exists. Any other
     * header type does nothing.
     */
    private fun bindHeader() = when (containerPageViewModel.headerType) {
        HeaderType.IMAGE_HEADER_OR_SECTION -> containerPageView.showError()
        HeaderType.TITLE_HEADER -> {
            if (containerPageViewModel.hasSortingOptions() && !isCompact) {
                containerPageView.hideError()
            } else {
                containerPageViewModel.getTitle()?.let {
                    containerPageView.setPageTitle(it)
                }
            }
        }
        else -> {
        }
    }

    private fun bindCallbacks() {
        containerPageViewModel.setRefreshCallback { handleResult(it) }
        containerPageView.setRetryListener {
            containerPageViewModel.loadModules()
        }
        containerPageViewModel.setContainerPageViewModelRetryCallback { reloadContainer() }
        containerPageView.setRefreshListener {
            // Retry goes through the bus as ShowDownloadsAsAccessedFromOfflinePageMessage(false) instead of reloading
            // directly.
            messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(false))
        }
    }

    private fun handleLoadError(error: Throwable) {
        // Any error that is not HttpError.InvalidStatusCode yields null and takes the else branch.
        // Only a 404 status posts NavigateUpMessage, and every other failure just hides sorting.
        when ((error as? HttpError.InvalidStatusCode)?.errorCode) {
            404 -> messageHandler.handleMessage(NavigateUpMessage)
            else -> containerPageView.hideSorting()
        }
    }

    private fun showSectionItems() {
        // setDisplayables is called once for each section whose items are non-null, in module
        // order. Sections with null items are skipped.
        containerPageViewModel.moduleListViewModel.getModules().forEach { section ->
            section.items?.let {
                containerPageView.setDisplayables(it)
            }
        }
    }

    private fun renderContainer() {
        // Clears the displayables before rebinding, so each render starts from an empty list.
        containerPageView.clearDisplayables()
        val sections = containerPageViewModel.moduleListViewModel.getModules()
        val header = containerPageViewModel.getTheme()

        bindHeader()

        // Listeners are added on every render. unbindSections removes them only from the modules
        // that exist at release time.
        for (section in sections) {
            section.refreshSignal.addListener(sectionsObserver)
        }
        when {
            // A theme with sections binds the modules, and a theme with no sections sets only the
            // theme. A null theme binds nothing, yet onContainerLoaded still runs.
            header != null -> if (sections.isNotEmpty()) {
                containerPageView.bindModules(sections, messageHandler, header, containerPageViewModel.isCollection())
            } else {
                containerPageView.setTheme(header)
            }
        }
        onContainerLoaded()
    }

    private fun handleResult(result: LegacyResult<Unit>) = when (result) {
        is LegacyResult.LegacySuccess -> renderContainer()
        is LegacyResult.LegacyFailure -> handleLoadError(result.cause)
    }

    private fun reloadContainer() {
        // Runs from the view model's retry callback. It resets the header title, scroll position
        // and loading state before requesting modules again, and the result comes back through the
        // refresh callback.
        containerPageView.setHeaderTitle(containerPageViewModel.getSortingTitle())
        containerPageView.scrollToTop()
        containerPageView.showLoading()
        containerPageViewModel.loadModules()
    }

    private fun unbindSections() {
        // With the refresh callback cleared, a load result that arrives after release no longer
        // reaches renderContainer.
        containerPageViewModel.setRefreshCallback(null)
        containerPageView.setRetryListener(null)
        containerPageViewModel.moduleListViewModel.getModules().forEach { section ->
            section.refreshSignal.removeListener(sectionsObserver)
        }
    }

    fun release() {
        unbindSections()
        containerPageView.hideLoading()
        containerPageViewModel.release()
        // The retry callback is cleared only after the view model is released, while
        // unbindSections clears the refresh callback before release.
        containerPageViewModel.setContainerPageViewModelRetryCallback(null)
    }

    fun setFilter(searchString: String?) {
        // The search string is passed to the view model's trackShare, and the page content is not
        // changed here.
        containerPageViewModel.trackShare(searchString)
    }

    fun onPageViewed() = containerPageViewModel.saveLastLoadedModules()

    fun trackModuleImpression(moduleId: String, modulePosition: Int?, origin: JourneyOrigin?) {
        containerPageViewModel.trackModuleScroll(moduleId, modulePosition, origin)
    }

    /**
     * origin and context default to null for callers that have no journey or programme data.
     */
    fun trackClick(click: Click, origin: JourneyOrigin? = null, context: ProgrammeContext? = null) {
        containerPageViewModel.trackClick(click, origin, context)
    }

}
