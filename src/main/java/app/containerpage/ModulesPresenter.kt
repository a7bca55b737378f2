/*
 * Loads modules through the controller and pushes the result to the view. A success sets the
 * current modules on the view and a failure clears them. Each load passes the stored extras.
 */
package app.containerpage

import app.container4.ModuleListController
import app.home.modules.ModuleListView
import app.message.core.MessageHandler
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import result.LegacyResult

class ModulesPresenter(private val viewModel: ModuleListController,
                       private val messageHandler: MessageHandler,
                       private val view: ModuleListView) {
    /**
     * Read on every loadModules call, so setExtras affects only later loads.
     */
    private var extras: Map<String, Any>? = null

    init {
        view.onStart()

        // Each time the view reports it is displayed, the controller is started and modules are
        // loaded again.
        view.setOnDisplayedListener {
            viewModel.onStart()
            observeModules()
        }

        view.setOnRecycledListener { messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePage(false)) }
    }

    fun observeModules() {
        viewModel.loadModules({
            if (it is LegacyResult.LegacySuccess) {
                showLoadedState()
            } else if (it is LegacyResult.LegacyFailure) {
                showEmptyState()
            }
        }, extras)
    }

    fun hasMore(): Boolean = viewModel.needsRefresh()

    private fun showEmptyState() {
        view.clearModules()
    }

    private fun showLoadedState() {
        // view.onDestroy is called before the new modules are set on each successful load.
        view.onDestroy()
        view.setModules(viewModel.currentModules(), messageHandler)
    }

    fun stop() {
        viewModel.detach()
        view.onStop()
    }

    fun setExtras(extras: Map<String, Any>?) {
        this.extras = extras
    }

}
