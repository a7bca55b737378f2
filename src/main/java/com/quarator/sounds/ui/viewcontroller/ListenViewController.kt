/*
 * Wires a module list screen to its view model: on construction it builds a
 * ModuleListViewController over the same view and message marshal, then starts a module fetch at
 * once, so building this object is enough to begin loading. Later calls forward scroll and click
 * reporting to the view model, with every click tagged by one fixed listen-page journey state, and
 * stop releases the inner controller.
 */
package com.quarator.sounds.ui.viewcontroller

import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.home.modules.ModuleListView
import app.modules2.ModuleListViewModel
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.ui.messagehandler.MessageMarshal

class ListenViewController(
    private val viewModel: ModuleListViewModel,
    messageMarshal: MessageMarshal,
    private val view: ModuleListView
) {

    private val moduleListViewController: ModuleListViewController

    /**
     * Built once per controller, so each click reported through trackClick carries this same
     * listen-page state object.
     */
    private val listenState = JourneyCurrentState(Page(PageType.LISTEN))

    init {
        if (viewModel.isDownloadAvailable()) {
            view.onPause()
        }

        view.setOnRecycledListener { messageMarshal.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(false)) }
        // Created after this class registers its recycled listener; the inner controller's own
        // init calls view.onStart() and registers its listeners on the same view.
        moduleListViewController = ModuleListViewController(viewModel.statsReporter, messageMarshal, view)
        moduleListViewController.fetchModules()
    }

    fun stop() {
        moduleListViewController.release()
    }

    fun onModuleSelected(moduleId: String, index: Int?, origin: JourneyOrigin?) {
        viewModel.reportModuleScroll(moduleId, index, origin)
    }

    fun hideView() {
        view.onResume()
    }

    fun trackClick(click: Click, origin: JourneyOrigin?, context: ProgrammeContext?) {
        viewModel.reportClick(click, origin, listenState, context, null)
    }
}
