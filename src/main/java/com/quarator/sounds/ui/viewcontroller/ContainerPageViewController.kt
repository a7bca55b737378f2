package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal as MessageBus
import lf.ContainerMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.NoArgMessageC as NavigateUpMessage
import mf.PageNavigationRequest
import com.quarator.sounds.ui.viewmodel.ContainerPageViewModel
import com.quarator.sounds.ui.viewmodel.ContainerPageViewModel.ContainerHeaderType
import uf.ContainerPageView
import v9.NetworkError
import vb.ContainerPageInfo
import y9.ContainerType

class ContainerPageViewController(
        private val containerPageViewModel: ContainerPageViewModel,
        private val containerPageView: ContainerPageView,
        private val isCompact: Boolean,
        private val messageHandler: MessageBus,
        private val onContainerLoaded: () -> Unit
) : LifecycleObserver {

    private val sectionsObserver = { _: Unit -> showSectionItems() }

    init {
        if (containerPageViewModel.isLoading) {
            containerPageView.showLoading()
        }
        containerPageView.prepareView()
        // Callbacks are bound before loadContainer so the result callback is in place before
        // loading starts.
        bindCallbacks()
        containerPageViewModel.loadContainer()

        // handle all notifications of container contents to provide
        // context on what type have loaded
        val handler: (ContainerMessage) -> Unit = {
            when (val containerType = containerPageViewModel.containerMetaData?.containerType) {
                // Only collection and curation containers record page info and navigate. Other
                // types go to the bus fallback, and are dropped if it provides no handler.
                ContainerType.COLLECTION,
                ContainerType.CURATION -> {
                    containerPageViewModel.addContainerPageInfo(
                            it.id,
                            ContainerPageInfo(
                                    containerId = containerPageViewModel.containerMetaData?.containerId,
                                    containerTitle = containerPageViewModel.containerMetaData?.primaryTitle,
                                    isCuration = containerType == ContainerType.CURATION
                            )
                    )
                    navigateTo(it)
                }
                else -> messageHandler.createForwarder().getParentMessageHandler()?.handleMessage(it)
            }
        }
        val messageClass = ContainerMessage::class
        // Only one ContainerMessage handler may be registered at a time; a second controller
        // constructed on the same bus throws here.
        if (messageHandler.handlers.containsKey(messageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + messageClass.simpleName)
        }
        // The handler map is copied, extended and reassigned rather than changed in place.
        val handlers = messageHandler.handlers.toMutableMap()
        handlers[messageClass] = { message: Message ->
            if (message is ContainerMessage) {
                handler(message)
            } else {
                // Messages of other classes reaching this entry are logged and ignored.
                Logger.log(
                        MessageBus::class.simpleName!!,
                        "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                )
            }
        }
        messageHandler.handlers = handlers.toMap()
    }

    private fun navigateTo(message: ContainerMessage) {
        messageHandler.handleMessage(
                PageNavigationRequest(
                        id = message.id,
                        title = message.title,
                        pageType = message.pageType
                )
        )
    }

    private fun bindHeader() = when (containerPageViewModel.getHeaderType()) {
        ContainerHeaderType.IMAGE_HEADER_OR_SECTION -> containerPageView.showImageHeader()
        ContainerHeaderType.TITLE_HEADER -> {
            // A collapsible header on a non-compact layout shows the compact title. Otherwise the
            // full title is shown only when it is non-null.
            if (containerPageViewModel.isHeaderCollapsible && !isCompact) {
                containerPageView.showCompactTitle()
            } else {
                containerPageViewModel.headerTitle?.let {
                    containerPageView.showTitle(it)
                }
            }
        }
        else -> {
        }
    }

    private fun bindCallbacks() {
        containerPageViewModel.setResultCallback { handleResult(it) }
        containerPageView.setRefreshListener {
            containerPageViewModel.loadContainer()
        }
        containerPageViewModel.setReloadCallback { reloadContainer() }
        containerPageView.setRetryListener {
            // Retry goes through the bus as ShowDownloadsAsAccessedFromOfflinePageMessage(false) instead of reloading
            // directly.
            messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(false))
        }
    }

    private fun handleLoadError(error: Throwable) {
        // Only HTTP 404 navigates up. Any other HTTP status and any non-HTTP failure shows the
        // error view.
        when ((error as? NetworkError.HttpError)?.statusCode) {
            404 -> messageHandler.handleMessage(NavigateUpMessage)
            else -> containerPageView.showError()
        }
    }

    private fun showSectionItems() {
        // Any section change redraws the items of every section, not just the one that changed.
        containerPageViewModel.content.sections.forEach { section ->
            section.items?.let {
                containerPageView.showItems(it)
            }
        }
    }

    private fun renderContainer() {
        containerPageView.clearContent()
        val sections = containerPageViewModel.content.sections
        val header = containerPageViewModel.headerContent

        bindHeader()

        // Observers are attached on every successful render.
        for (section in sections) {
            section.observable.addObserver(sectionsObserver)
        }
        when {
            // Without header content only bindHeader runs. With a header but no sections, only the
            // header is shown.
            header != null -> if (sections.isNotEmpty()) {
                containerPageView.showSections(sections, messageHandler, header)
            } else {
                containerPageView.showHeader(header)
            }
        }
        // Runs after every successful render, including reloads and refreshes.
        onContainerLoaded()
    }

    private fun handleResult(result: Result2<Unit>) = when (result) {
        is Success -> renderContainer()
        is Failure -> handleLoadError(result.error)
    }

    private fun reloadContainer() {
        containerPageView.setLayoutState(containerPageViewModel.layoutState)
        containerPageView.showProgress()
        containerPageView.prepareView()
        containerPageViewModel.loadContainer()
    }

    private fun unbindSections() {
        // Clearing the result callback stops a load that finishes after release from rendering.
        containerPageViewModel.setResultCallback(null)
        containerPageView.setRefreshListener(null)
        containerPageViewModel.content.sections.forEach { section ->
            section.observable.removeObserver(sectionsObserver)
        }
    }

    fun release() {
        unbindSections()
        containerPageView.clear()
        containerPageViewModel.clear()
        containerPageViewModel.setReloadCallback(null)
    }

    fun setFilter(searchString: String?) {
        containerPageViewModel.applyFilter(searchString)
    }

    fun onPageViewed() = containerPageViewModel.trackPageView()

    fun trackModuleImpression(moduleId: String, modulePosition: Int?, origin: JourneyOrigin?) {
        containerPageViewModel.trackModuleImpression(moduleId, modulePosition, origin)
    }

    fun trackClick(click: Click, origin: JourneyOrigin? = null, context: ProgrammeContext? = null) {
        containerPageViewModel.trackClick(click, origin, context)
    }

}
