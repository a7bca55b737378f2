package com.quarator.sounds.ui.view.moduleorplayablelist

import app.message.core.MessageHandler
import com.quarator.sounds.ui.viewmodel.ModuleViewModel

/**
 * A page's list of modules with its pull-to-refresh, retry and empty states.
 */
interface ModuleOrPlayableListView {
    fun showContent()
    fun clearModules()
    fun setRetryAction(retry: (() -> Unit)?)
    fun showRetry()
    fun setLoadErrorAction(retry: (() -> Unit)?)
    fun scrollToTop()
    fun scrollToCentre(position: Int)
    fun setModules(moduleViewModels: List<ModuleViewModel>, messageHandler: MessageHandler)
    fun showEmptyState()
    fun showErrorState()
}
