package com.quarator.sounds.ui.viewcontroller

import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.moduleorplayablelist.ModuleOrPlayableListView
import com.quarator.sounds.ui.viewmodel.ListenViewModel

/**
 * Drives the listen screen; constructing it starts the first module fetch straight away.
 */
class ListenViewController(
    private val viewModel: ListenViewModel,
    messageMarshal: MessageMarshal,
    private val view: ModuleOrPlayableListView
) {

    private val moduleListViewController: ModuleListViewController

    init {
        // Loading is shown before the module controller is built, and that controller's init
        // resets the same view and registers its own close handler.
        if (viewModel.shouldShowLoading()) {
            view.showLoading()
        }

        view.setOnClose { messageMarshal.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(false)) }
        moduleListViewController = ModuleListViewController(viewModel.moduleListViewModel, messageMarshal, view)
        moduleListViewController.fetchModules()
    }

    fun stop() {
        moduleListViewController.release()
    }

    fun onModuleSelected(moduleId: String, index: Int?, origin: JourneyOrigin?) {
        viewModel.selectModule(moduleId, index, origin)
    }

    fun hideView() {
        view.hide()
    }

    fun trackClick(click: Click, origin: JourneyOrigin?, context: ProgrammeContext?) {
        viewModel.trackClick(click, origin, context)
    }
}
