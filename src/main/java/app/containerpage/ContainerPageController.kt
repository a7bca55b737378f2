/*
 * Connects a container page's view model to its view and to a shared message marshal. Construction
 * binds the view-model callbacks and view listeners, starts loadModules, then adds handlers for
 * PlayOrPauseItemMessage and ShowContainerPage to the marshal's handler map. A refresh result goes
 * through handleResult. On success the page is rebound, each module's refreshSignal is subscribed
 * and onContainerLoaded runs. On failure the page navigates up for a 404 and otherwise hides
 * sorting. destroy undoes the listeners and removes both marshal handlers; until then, building
 * another controller on the same marshal throws during registration.
 */
package app.containerpage

import androidx.lifecycle.LifecycleObserver
import app.common2.Logger2
import app.container4.ContainerPageViewModel
import app.header.PageView
import app.legacy.metadata.ContainerUrnType
import app.legacy.playqueue.LegacyPlayQueueMetadata
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.network.HttpError
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.renmeto.toClick
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import result.LegacyResult

class ContainerPageController(
    private val containerPageViewModel: ContainerPageViewModel,
    private val containerPageView: PageView,
    private val isRegularSize: Boolean,
    private val messageHandler: MessageMarshal,
    private val onContainerLoaded: () -> Unit
) : LifecycleObserver {

    /**
     * Kept as a field so that onDataReady and unregisterCallbacks add and remove the same listener
     * instance on each module's refreshSignal.
     */
    private val containerChangeListener: (Unit) -> Unit = { renderSections() }

    init {
        if (containerPageViewModel.isDownloadAvailable()) {
            containerPageView.showEmptyState()
        }
        // Callbacks are bound before loadModules() so the refresh result reaches handleResult.
        containerPageView.showLoading()
        bindCallbacks()
        containerPageViewModel.loadModules()
        // registerMessageHandlers throws IllegalStateException if the marshal already holds a
        // handler for either message class, so construction fails while an earlier controller on
        // the same marshal is still registered.
        registerMessageHandlers()
    }

    private fun bindCallbacks() {
        containerPageViewModel.setRefreshCallback { result -> handleResult(result) }
        containerPageView.setRetryListener { containerPageViewModel.loadModules() }
        // A retry from the view model reloads through bindPlaceholder, which also resets the
        // header title and scroll position before loading again.
        containerPageViewModel.setContainerPageViewModelRetryCallback { bindPlaceholder() }
        containerPageView.setRefreshListener {
            // A refresh from the view sends ShowDownloadsAsAccessedFromOfflinePage(false) through
            // the marshal instead of reloading modules here.
            messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePage(false))
        }
    }

    private fun handleError(throwable: Throwable) {
        // The safe cast yields null for any other throwable, so only an InvalidStatusCode with
        // code 404 navigates up; for example, a 500 status or a non-HTTP exception hides sorting
        // instead.
        if ((throwable as? HttpError.InvalidStatusCode)?.errorCode == 404) {
            messageHandler.handleMessage(NavigateUpMessage)
        } else {
            containerPageView.hideSorting()
        }
    }

    /**
     * Runs whenever a module fires its refreshSignal. It calls setDisplayables once for each
     * module whose items are non-null, in module order, and skips modules with null items.
     */
    private fun renderSections() {
        containerPageViewModel.moduleListViewModel.getModules().forEach { moduleViewModel ->
            moduleViewModel.items?.let {
                containerPageView.setDisplayables(it)
            }
        }
    }

    private fun updateHeader() {
        // A TITLE_HEADER with sorting options on a non-regular size calls hideError instead of
        // setting the title. IMAGE_HEADER_OR_SECTION calls showError, and any other header type
        // leaves the header untouched.
        when (containerPageViewModel.headerType) {
            ContainerPageViewModel.HeaderType.TITLE_HEADER -> {
                if (containerPageViewModel.hasSortingOptions() && !isRegularSize) {
                    containerPageView.hideError()
                } else {
                    containerPageViewModel.getTitle()?.let { containerPageView.setPageTitle(it) }
                }
            }
            ContainerPageViewModel.HeaderType.IMAGE_HEADER_OR_SECTION -> {
                containerPageView.showError()
            }
            else -> {}
        }
    }

    private fun onDataReady() {
        // Cleared before every rebind, because a success can arrive more than once: from the
        // initial load, from the retry listener and from bindPlaceholder.
        containerPageView.clearDisplayables()

        val moduleViewModels = containerPageViewModel.moduleListViewModel.getModules()
        val cellTheme = containerPageViewModel.getTheme()

        updateHeader()

        // From here on, a refresh of any module re-renders its items through renderSections;
        // unregisterCallbacks removes the same listener from the modules current at destroy time.
        moduleViewModels.forEach { moduleViewModel ->
            moduleViewModel.refreshSignal.addListener(containerChangeListener)
        }

        // With a null theme nothing is bound or themed. With a theme, the modules are bound when
        // there are any, and otherwise only the theme is applied. onContainerLoaded runs in every
        // case.
        cellTheme?.let {
            if (moduleViewModels.isNotEmpty()) {
                containerPageView.bindModules(moduleViewModels, messageHandler, cellTheme, containerPageViewModel.isCollection())
            } else {
                containerPageView.setTheme(it)
            }
        }

        onContainerLoaded()
    }

    private fun handleResult(result: LegacyResult<Unit>) {
        when (result) {
            is LegacyResult.LegacySuccess -> onDataReady()
            is LegacyResult.LegacyFailure -> handleError(result.cause)
        }
    }

    /**
     * The result of this reload comes back through the refresh callback set in bindCallbacks, so
     * it ends in onDataReady or handleError like the first load.
     */
    private fun bindPlaceholder() {
        containerPageView.setHeaderTitle(containerPageViewModel.getSortingTitle())
        containerPageView.scrollToTop()
        containerPageView.showLoading()
        containerPageViewModel.loadModules()
    }

    private fun unregisterCallbacks() {
        containerPageViewModel.setRefreshCallback(null)
        containerPageView.setRetryListener(null)

        containerPageViewModel.moduleListViewModel.getModules().forEach { moduleViewModel ->
            moduleViewModel.refreshSignal.removeListener(containerChangeListener)
        }
    }

    private fun registerMessageHandlers() {

        val handlePlayOrPauseItemMessage: (PlayOrPauseItemMessage) -> Unit = { message ->
            when (containerPageViewModel.containerMetadata?.containerType) {
                ContainerUrnType.CURATION -> {
                    sendMessageWithTitle(message, true, containerPageViewModel.containerMetadata?.primaryTitle)
                }

                ContainerUrnType.COLLECTION -> {
                    sendMessageWithTitle(message, false)
                }

                else -> {
                    messageHandler.createBinding()
                        .handlerProvider
                        .invoke()?.handleMessage(message)
                }
            }
        }
        // Only one handler may be registered per message class
        val playOrPauseItemMessageClass = PlayOrPauseItemMessage::class
        // The map is copied, extended by one entry and assigned back rather than changed in place.
        // This check makes a duplicate registration an error instead of a silent replacement.
        if (messageHandler.handlers.containsKey(playOrPauseItemMessageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + playOrPauseItemMessageClass.simpleName
            )
        }
        val playOrPauseHandlers = messageHandler.handlers.toMutableMap()
        // The map is keyed by class, yet the handler still checks the runtime type and logs a
        // mismatch rather than casting.
        playOrPauseHandlers[playOrPauseItemMessageClass] = { message: Message ->
            if (message is PlayOrPauseItemMessage) {
                handlePlayOrPauseItemMessage(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $playOrPauseItemMessageClass"
                )
            }
        }
        messageHandler.handlers = playOrPauseHandlers.toMap()

        val handleUpdateContainerPageMessage: (ShowContainerPage) -> Unit = { newMessage ->
            if (containerPageViewModel.containerMetadata?.containerType != ContainerUrnType.COLLECTION) {
                trackClick(newMessage.toClick(), newMessage.journeyOrigin)
            }
            messageHandler.createBinding().handlerProvider
                .invoke()?.handleMessage(newMessage)
        }
        val showContainerPageClass = ShowContainerPage::class
        if (messageHandler.handlers.containsKey(showContainerPageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + showContainerPageClass.simpleName
            )
        }
        val showContainerPageHandlers = messageHandler.handlers.toMutableMap()
        showContainerPageHandlers[showContainerPageClass] = { message: Message ->
            if (message is ShowContainerPage) {
                handleUpdateContainerPageMessage(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $showContainerPageClass"
                )
            }
        }
        messageHandler.handlers = showContainerPageHandlers.toMap()
    }

    /**
     * After playback has started, this posts a PlayOrPauseExistingPlayQueueMessage through the
     * marshal, built from the original message's playable id, metadata and stats context.
     */
    private fun trackMessage(message: PlayOrPauseItemMessage) {
        messageHandler.handleMessage(
            PlayOrPauseExistingPlayQueueMessage(
                message.playableId,
                message.metadata,
                message.statsContext
            )
        )
    }

    private fun sendMessageWithTitle(
        message: PlayOrPauseItemMessage,
        showPlayQueueDetailsInTitle: Boolean,
        playQueueTitle: String? = null
    ) {

        val containerId = containerPageViewModel.containerMetadata?.let { it.containerId }


        // containerId is null when there is no metadata. playQueueTitle defaults to null, which is
        // what the collection branch relies on.
        containerPageViewModel.startPlayback(message.playableId, LegacyPlayQueueMetadata(containerId, playQueueTitle, showPlayQueueDetailsInTitle))
        trackMessage(message)
    }

    fun trackClick(
        click: Click,
        journeyOrigin: JourneyOrigin? = null,
        programmeContext: ProgrammeContext? = null
    ) {
        containerPageViewModel.trackClick(click, journeyOrigin, programmeContext)
    }

    fun shareContent(shareDestination: String?) {
        containerPageViewModel.trackShare(shareDestination)
    }

    /**
     * The refresh callback, the view's retry listener, the module change listeners and the
     * marshal handlers are removed here.
     */
    fun destroy() {
        unregisterCallbacks()
        // Only these two keys are removed and other handlers stay in the marshal, so a later
        // controller can register again without the IllegalStateException.
        messageHandler.handlers = messageHandler.handlers - PlayOrPauseItemMessage::class - ShowContainerPage::class
        containerPageView.hideLoading()
        containerPageViewModel.release()
        containerPageViewModel.setContainerPageViewModelRetryCallback(null)
    }

    fun onResume() {
        containerPageViewModel.saveLastLoadedModules()
    }

    fun onModuleVisible(
        moduleId: String,
        moduleIndex: Int?,
        journeyOrigin: JourneyOrigin?
    ) {
        containerPageViewModel.trackModuleScroll(moduleId, moduleIndex, journeyOrigin)
    }
}
