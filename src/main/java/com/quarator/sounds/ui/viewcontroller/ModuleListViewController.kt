/*
 * Loads modules through a ModuleListController and pushes the outcome into a ModuleListView: on
 * success the view receives the controller's current modules, and on failure it is cleared. Each
 * time the view reports that it is displayed, the controller is restarted and modules are fetched
 * again, passing the metadata last given to setMetadata.
 */
package com.quarator.sounds.ui.viewcontroller

import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.message.core.MessageHandler
import app.container4.ModuleListController
import app.home.modules.ModuleListView
import result.LegacyResult

class ModuleListViewController(
    private val viewModel: ModuleListController,
    private val messageHandler: MessageHandler,
    private val view: ModuleListView) {

    /**
     * Null until setMetadata is called; it is read on each fetch, so a change applies from the
     * next load onward.
     */
    private var metadata: Map<String, Any>? = null

    init {
        view.onStart()
        view.setOnDisplayedListener {
            viewModel.onStart()
            fetchModules()
        }
        view.setOnRecycledListener { messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(false)) }
    }

    fun fetchModules() {
        viewModel.loadModules({ result ->
            when (result) {
                is LegacyResult.LegacySuccess -> showModules()
                is LegacyResult.LegacyFailure -> showError()
            }
        }, metadata)
    }

    private fun showError() {
        view.clearModules()
    }

    private fun showModules() {
        view.onDestroy()
        view.setModules(viewModel.currentModules(), messageHandler)
    }

    fun release() {
        viewModel.detach()
        view.onStop()
    }

    fun setMetadata(metadata: Map<String, Any>?) {
        this.metadata = metadata
    }
}
