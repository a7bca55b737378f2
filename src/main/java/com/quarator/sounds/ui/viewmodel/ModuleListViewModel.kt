package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.playback.ExperienceContext
import com.quarator.sounds.playback.ModuleExperienceContext
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.InlineFallbackModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.rms.modules.ModuleListService
import com.quarator.sounds.stats.ErrorCategory
import com.quarator.sounds.stats.ExtraInfoKey
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitor
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory

class ModuleListViewModel(
        private val containingPageTitle: String,
        private val moduleViewModelFactory: ModuleViewModelFactory,
        private val statsBroadcastService: StatsBroadcastService,
        private val moduleListService: ModuleListService,
        freshnessMonitorFactory: ViewFreshnessMonitorFactory): ViewModel() {

    private val freshnessMonitor: ViewFreshnessMonitor = freshnessMonitorFactory.createMonitor()

    var moduleViewModels: List<ModuleViewModel> = listOf()
        private set
    var moduleListener: ((ModuleViewModel) -> Unit)? = null

    private var experienceContext : ExperienceContext? = null

    /**
     * Without a refresh, the cached modules are returned right away and only stale modules refetch
     * their data. After a failed fetch, moduleViewModels keeps its previous list.
     */
    fun fetchModules(onResult: (Result2<List<ModuleViewModel>>) -> Unit) {
        if (!needsRefresh()) {
            releaseStaleModules()
            onResult(Success(moduleViewModels))
        } else {
            moduleListService.fetchModuleList { result ->
                if (result is Success) {
                    applyModuleList(result.value)
                    // Marked fresh only after a successful apply, so a failed fetch leaves the
                    // monitor as it was.
                    freshnessMonitor.markRefreshed()
                    onResult(Success(moduleViewModels))
                } else if (result is Failure){
                    reportError(result.error, onResult)
                }
            }
        }
    }

    private fun reportError(error: Throwable, onResult: (Result2<List<ModuleViewModel>>) -> Unit) {
        statsBroadcastService.broadcastError(error, {
            it.recordCategory(ErrorCategory.GET_MODULE_LIST)
            it.recordExtraInfo(ExtraInfoKey.PAGE_TITLE, containingPageTitle)
        })
        onResult(Failure(error))
    }

    private fun applyModuleList(moduleList: ModuleList) {
        // The whole list is rebuilt, replacing the previous module view models.
        moduleViewModels = moduleList.data.mapIndexed { index, def ->
            val moduleViewModel = moduleViewModelFactory.createModuleViewModel()
            if (experienceContext != null) {
                moduleViewModel.bind(def, experienceContext!!)
            } else {
                // Default context is this page's title, the module id and its position in the
                // list, for example index 0 for the first module.
                moduleViewModel.bind(def, ModuleExperienceContext(containingPageTitle, def.id, index))
            }
            if (def is InlineFallbackModuleDefinition) {
                // Fallback modules get no displayables of their own
                moduleViewModel.applyDisplayables(listOf())
            } else if (def is DisplayModuleDefinition) {
                // Modules that already hold their data are filled at once. The rest load their own
                // data.
                if (def.data != null) {
                    moduleViewModel.applyDisplayables(def.data!!)
                } else {
                    moduleViewModel.fetchData()
                }
            }
            moduleViewModel
        }
        val moduleWithContent = findFirstModuleWithContent()
        // The listener is not called when no module has content yet.
        if (moduleWithContent != null) {
            moduleListener?.invoke(moduleWithContent)
        }
    }

    override fun onCleared() {
        freshnessMonitor.stopListening()
    }

    /**
     * Nothing is fetched now. The next fetchModules call sees the expired monitor and reloads.
     */
    fun refresh() {
        // Next time fetchModules is called, set an indication that data should be refreshed
        freshnessMonitor.invalidate()
    }

    private fun needsRefresh(): Boolean {
        // An empty list always counts as needing refresh, so an empty server response is fetched
        // again on every call.
        return moduleViewModels.isEmpty() || freshnessMonitor.isStale()
    }

    private fun releaseStaleModules() {
        moduleViewModels.forEach { moduleViewModel ->
            if (moduleViewModel.isStale()) {
                moduleViewModel.fetchData()
            }
        }
    }

    fun releaseModules() {
        moduleViewModels.forEach { moduleViewModel ->
            moduleViewModel.release()
        }

        // Cleared so a later applyModuleList does not call back into a released listener.
        this.moduleListener = null
    }

    fun findFirstModuleWithContent(): ModuleViewModel? {
        return moduleViewModels.find { moduleViewModel -> moduleViewModel.hasContent() }
    }
}
