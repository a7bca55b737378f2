package com.quarator.sounds.podcast

import androidx.lifecycle.LifecycleObserver
import app.podcasts.PodcastsModuleListViewModel
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.containerpage.ModulesPresenter
import app.home.modules.ModuleListView

/**
 * Binds a ModuleListView to a ModulesPresenter. The view's action goes out through the message bus
 * instead of calling the presenter directly.
 */
class PodcastsViewController(
    private val viewModel: PodcastsModuleListViewModel,
    private val view: ModuleListView,
    private val messageHandler: MessageMarshal
): LifecycleObserver {

    private val presenter: ModulesPresenter

    init {
        // When downloads are available, the view is paused before the presenter starts.
        if (viewModel.isDownloadAvailable()) {
            view.onPause()
        }

        // Every use of the view's action posts ShowDownloadsAsAccessedFromOfflinePageMessage with false.
        view.setOnRecycledListener { messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(false)) }

        // presenter is a val, so it must be assigned here in init, before observeModules().
        presenter = ModulesPresenter(viewModel.scope, messageHandler, view)
        presenter.observeModules()
    }

    fun refresh() = presenter.stop()

    fun onModuleSelected(moduleId: String, index: Int?, origin: JourneyOrigin?) {
        viewModel.trackModuleScroll(moduleId, index, origin)
    }

    fun refreshView() {
        view.onResume()
    }

    fun sendClick(
            click: Click,
            origin: JourneyOrigin? = null,
            journeyCurrentState: JourneyCurrentState,
            programmeContext: ProgrammeContext? = null,
            containerContext: ContainerContext? = null
    ) {
        viewModel.trackClick(click, origin, journeyCurrentState, programmeContext, containerContext)
    }

}
