/*
 * Loads a page's modules, turns each definition into a bound ModuleViewModel, and keeps that list
 * until a freshness monitor calls it stale. fetchModules either serves the cached view models or
 * asks ModuleListSource for a new ModuleList. On success it rebuilds the view models, marks the
 * monitor refreshed and reports them; failures are tagged and sent to stats. refresh only
 * invalidates the monitor, so the reload waits for the next fetchModules, and the owner must call
 * onCleared to stop the monitor.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.modules4.ModuleListSource
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.InlineFallbackModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.stats.ErrorCategory
import com.quarator.sounds.stats.ErrorInfo
import com.quarator.sounds.stats.ExtraInfoKey
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.JourneyOriginBuilder
import com.quarator.sounds.stats.StatsBroadcastService
import result.LegacyResult
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitor
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory

class ModuleListViewModel(
        private val containingPageTitle: String,
        private val journeyCurrentState: JourneyCurrentState,
        private val moduleViewModelFactory: ModuleViewModelFactory,
        private val statsBroadcastService: StatsBroadcastService,
        private val moduleListService: ModuleListSource,
        freshnessMonitorFactory: ViewFreshnessMonitorFactory): ViewModel() {

    private val freshnessMonitor: ViewFreshnessMonitor = freshnessMonitorFactory.createMonitor()

    var moduleViewModels: List<ModuleViewModel> = listOf()
        private set
    /**
     * Called with the first module that has items each time a new list is applied; releaseModules
     * sets it back to null.
     */
    var moduleListener: ((ModuleViewModel) -> Unit)? = null

    private var journeyOrigin : JourneyOrigin? = null

    fun fetchModules(onResult: (Result2<List<ModuleViewModel>>) -> Unit) {
        // Cached path: with a non-empty list and a fresh monitor no fetch is made. Only modules
        // that report needing a refresh reload their displayables before the cached list is
        // returned.
        if (!needsRefresh()) {
            releaseStaleModules()
            onResult(Success(moduleViewModels))
        } else {
            moduleListService.getModules({ result ->
                if (result is LegacyResult.LegacySuccess) {
                    // A success without a list keeps the current modules.
                    result.payload?.let { applyModuleList(it) }
                    freshnessMonitor.markRefreshed()
                    onResult(Success(moduleViewModels))
                } else if (result is LegacyResult.LegacyFailure){
                    reportError(result.cause, onResult)
                }
            })
        }
    }

    private fun reportError(error: Throwable, onResult: (Result2<List<ModuleViewModel>>) -> Unit) {
        (error as? ErrorInfo)?.let {
            it.setCategory(ErrorCategory.GET_MODULE_LIST)
            it.putExtraInfo(ExtraInfoKey.PAGE_TITLE, containingPageTitle)
        }
        statsBroadcastService.trackError(error)
        onResult(Failure(error))
    }

    private fun applyModuleList(moduleList: ModuleList) {
        moduleViewModels.forEach { it.releaseResources() }
        moduleViewModels = moduleList.data.mapIndexed { index, def ->
            val moduleViewModel = moduleViewModelFactory.createModuleViewModel()
            // Each module's state copies the page state with its own id and zero-based position,
            // so the third module gets moduleIndex 2.
            val moduleCurrentState = journeyCurrentState.copy(moduleId = def.id, moduleIndex = index)
            if (journeyOrigin != null) {
                moduleViewModel.bindWithOrigin(def, moduleCurrentState, journeyOrigin!!, null)
            } else {
                // Default origin is this page's title, the module id and its position in the
                // list, for example index 0 for the first module.
                moduleViewModel.bindWithOriginBuilder(def, moduleCurrentState, JourneyOriginBuilder(containingPageTitle, def.id, index))
            }
            if (def is InlineFallbackModuleDefinition) {
                // Fallback modules get no displayables of their own
                moduleViewModel.setDisplayables(listOf())
            } else if (def is DisplayModuleDefinition) {
                // A display module whose definition already carries data uses it directly;
                // otherwise the view model loads its displayables itself.
                if (def.data != null) {
                    moduleViewModel.setDisplayables(def.data!!)
                } else {
                    moduleViewModel.refreshDisplayables()
                }
            }
            moduleViewModel
        }
        val moduleWithContent = findFirstModuleWithContent()
        if (moduleWithContent != null) {
            moduleListener?.invoke(moduleWithContent)
        }
    }

    public override fun onCleared() {
        freshnessMonitor.stopListening()
    }

    fun refresh() {
        // Next time fetchModules is called, set an indication that data should be refreshed
        freshnessMonitor.invalidate()
    }

    private fun needsRefresh(): Boolean {
        // An empty list always counts as stale. So the first call fetches, and so does a call
        // after a success whose null payload left the list empty.
        return moduleViewModels.isEmpty() || freshnessMonitor.isStale()
    }

    private fun releaseStaleModules() {
        moduleViewModels.forEach { moduleViewModel ->
            if (moduleViewModel.needsRefresh()) {
                moduleViewModel.refreshDisplayables()
            }
        }
    }

    fun releaseModules() {
        moduleViewModels.forEach { moduleViewModel ->
            moduleViewModel.releaseResources()
        }

        this.moduleListener = null
    }

    fun findFirstModuleWithContent(): ModuleViewModel? {
        // getItems may return null; null and empty both count as no content, so the result is null
        // when no module has items.
        return moduleViewModels.find { moduleViewModel -> moduleViewModel.getItems()?.isNotEmpty() == true }
    }
}
