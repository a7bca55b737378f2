package com.quarator.sounds.ui.viewcontroller

import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.moduleorplayablelist.ModuleOrPlayableListView
import com.quarator.sounds.ui.viewmodel.ModuleListViewModel
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success

class ModuleListViewController(
    private val viewModel: ModuleListViewModel,
    private val messageHandler: MessageHandler,
    private val view: ModuleOrPlayableListView) {

    /**
     * Null until setMetadata is called; only loads started afterwards, refreshes included, receive
     * it.
     */
    private var metadata: Map<String, Any?>? = null

    init {
        view.reset()
        // Refresh resets the view model first, then reloads with the stored metadata.
        view.setOnRefresh {
            viewModel.refresh()
            fetchModules()
        }
        view.setOnClose { messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(false)) }
    }

    fun fetchModules() {
        viewModel.load({ result ->
            when (result) {
                is Success<*> -> showModules()
                is Failure -> showError()
            }
        }, metadata)
    }

    /**
     * Failure only shows the error; modules already on the view are not cleared here.
     */
    private fun showError() {
        view.showErrorMessage()
    }

    private fun showModules() {
        view.clear()
        view.setModules(viewModel.moduleViewModels, messageHandler)
    }

    fun release() {
        viewModel.releaseModules()
        view.tearDown()
    }

    fun setMetadata(metadata: Map<String, Any?>?) {
        this.metadata = metadata
    }
}
