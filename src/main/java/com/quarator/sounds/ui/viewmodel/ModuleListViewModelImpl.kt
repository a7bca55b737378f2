/*
 * Builds and holds the module view models for one page, using a ModuleListSource, and fetches
 * again only when no modules are held or the freshness monitor reports them stale. A fetched
 * ModuleList goes through updateModules, then createModuleViewModels, which binds, fills and
 * filters each module, then setModules, which releases the old models, rebinds the new ones and
 * notifies the first-module and modules-updated listeners. The journey origin and container
 * context are read at bind time, so they must be set before a fetch to take effect. onCleared
 * releases the held modules and stops the freshness monitor.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.modules4.ModuleListSource
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.InlineFallbackModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.JourneyOriginBuilder
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import result.LegacyResult

class ModuleListViewModelImpl(
        val containingPageTitle: String,
        val journeyCurrentState: JourneyCurrentState,
        private val moduleViewModelFactory: ModuleViewModelFactory,
        private val moduleListService: ModuleListSource,
        freshnessMonitorFactory: ViewFreshnessMonitorFactory
) : ViewModel(), ModuleListContract {

    /**
     * Replaced only through setModules; while it is empty, the next fetchModuleList goes to the
     * source even if the monitor is fresh.
     */
    override var moduleViewModels: List<ModuleViewModel> = emptyList()
        private set

    private val freshnessMonitor = freshnessMonitorFactory.createMonitor()
    private fun needsFetch(): Boolean {
        return moduleViewModels.isEmpty() || freshnessMonitor.isStale()
    }

    private fun initialiseModules() {
        moduleViewModels.forEach {
            // Rebinds the items of each module already held, without creating new view models.
            it.rebindItems()
        }
    }

    private fun retryFailedModules() {
        moduleViewModels.forEach { module ->
            if (module.needsRefresh()) {
                // Only modules that report needsRefresh request their displayables again; the
                // others keep their current content.
                module.refreshDisplayables()
            }
        }
    }

    private fun clearModuleContent(moduleViewModel: ModuleViewModel) {
        moduleViewModel.setDisplayables(emptyList())
    }

    private fun createModuleViewModels(moduleList: ModuleList): List<ModuleViewModel> {
        // Nulls are filtered out before indexing, and modules later dropped by returning null
        // still use up an index. For example, with [a, null, error, b], b gets moduleIndex 2.
        return moduleList.data.filterNotNull().mapIndexedNotNull { index, module ->
            val moduleViewModel = moduleViewModelFactory.createModuleViewModel()

            // With a journey origin set, each module is bound to that origin; without one, it gets
            // a JourneyOriginBuilder made from the page title and module id.
            origin?.let { origin ->
                moduleViewModel.bindWithOrigin(
                        module,
                        journeyCurrentState.copy(moduleId = module.id, moduleIndex = index),
                        origin,
                        containerContext
                )
            } ?: let {
                val builder = JourneyOriginBuilder(containingPageTitle, module.id)

                moduleViewModel.bindWithOriginBuilder(
                        module,
                        journeyCurrentState.copy(moduleId = module.id, moduleIndex = index),
                        builder,
                        containerContext
                )
            }

            // Inline fallback modules have their content cleared, display modules get their inline
            // data or else a refresh, and other definition types are left as bound.
            when (module) {
                is InlineFallbackModuleDefinition -> clearModuleContent(moduleViewModel)
                is DisplayModuleDefinition -> {
                    // Null entries inside data are dropped; when data itself is null, the elvis
                    // branch triggers refreshDisplayables instead.
                    module.data?.let { data: List<Displayable?> ->
                        moduleViewModel.setDisplayables(data.filterNotNull())
                        // If no data is present, trigger a refresh to load the module content
                        if (data == null) {
                            moduleViewModel.refreshDisplayables()
                        }
                    } ?: moduleViewModel.refreshDisplayables()

                    // Pagination state is set only when both uris and their pagination are
                    // present.
                    module.uris?.let { link ->
                        link.pagination?.let { nextPage ->
                            moduleViewModel.setNextPage(PaginationState(nextPage.limit, nextPage.offset, nextPage.uri))
                        }
                    }
                }
                else -> Unit
            }

            // State strings are compared exactly, so a differently cased value falls through to
            // keeping the module.
            if (module.state == "error") {
                // Modules in the error state are dropped
                null
            } else if (
                module.state == "empty" ||
                module.state == "personalisation_off" ||
                (moduleViewModel.getLoadState() == ModuleViewModel.ModuleLoadState.LOADED && moduleViewModel.getItems()?.isEmpty() == true)
            ) {
                // Empty, personalisation-off or loaded-but-empty modules survive only if they have
                // a layout resource. For example, state "empty" with a layout is kept with cleared
                // content, and without a layout it is dropped.
                if (moduleViewModel.getLayoutResId() != null) {
                    // Keep the module but clear its content
                    clearModuleContent(moduleViewModel)
                    moduleViewModel
                } else {
                    null
                }
            } else {
                moduleViewModel
            }

        }
    }

    var firstModuleListener: ((ModuleViewModel) -> Unit)? = null
        private set

    /**
     * Read only when modules are created; changing it later does not rebind modules already held.
     */
    var origin: JourneyOrigin? = null
        private set
    var containerContext: ContainerContext? = null
        private set

    override fun setFirstModuleListener(listener: ((ModuleViewModel) -> Unit)?) {
        firstModuleListener = listener
    }

    var modulesUpdatedListener: (() -> Unit)? = null
        private set

    override fun setModulesUpdatedListener(listener: (() -> Unit)?) {
        modulesUpdatedListener = listener
    }

    /**
     * Resets each module and drops the first-module listener, but keeps the list, so needsFetch
     * stays false unless the monitor is stale.
     */
    override fun clearModules() {
        moduleViewModels.forEach {
            it.resetState()
        }
        setFirstModuleListener(null)
    }

    override fun setContainerContext(containerContext: ContainerContext?) {
        this.containerContext = containerContext
    }

    /**
     * Returns the first module whose isRefreshing is true, or null if there is none.
     */
    override fun findFirstVisibleModule(): ModuleViewModel? = moduleViewModels.find { viewModel: ModuleViewModel -> viewModel.isRefreshing }

    override fun findModuleForPlayable(playableId: PlayableId): ModuleViewModel? {
        // Modules whose items are null count as not matching, and only PlayableViewModel items are
        // compared by id.
        return moduleViewModels.firstOrNull { module -> module.getItems()?.any { it is PlayableViewModel && it.id == playableId } ?: false }
    }

    override fun invalidateFreshness() {
        freshnessMonitor.invalidate()
    }

    override fun setModules(modules: List<ModuleViewModel>) {
        // The old models are released by iterating the old list, so any of them that also appear
        // in the new list are released too.
        this.moduleViewModels.forEach {
            it.releaseResources()
        }

        this.moduleViewModels = modules

        moduleViewModels.forEach {
            it.rebindItems()
        }

        // The listener fires only when some module matches findFirstVisibleModule.
        findFirstVisibleModule()?.let {
            firstModuleListener?.invoke(it)
        }

        modulesUpdatedListener?.invoke()
    }

    override fun fetchModuleList(onResult: (Result2<List<ModuleViewModel>>) -> Unit, parameters: Map<String, Any>?) {
        // Served from memory: failed modules are retried, the rest rebound, and the callback runs
        // synchronously with the current list.
        if (!needsFetch()) {
            retryFailedModules()
            initialiseModules()
            onResult.invoke(Success(moduleViewModels))
            return
        }

        moduleListService.getModules(
                { result ->
                    when (result) {
                        is LegacyResult.LegacySuccess -> {
                            // A success without a list keeps the current modules.
                            result.payload?.let { updateModules(it) }
                            // The monitor is marked refreshed even when the payload was null and
                            // the modules were kept.
                            freshnessMonitor.markRefreshed()
                            onResult.invoke(Success(moduleViewModels))
                        }

                        is LegacyResult.LegacyFailure -> {
                            // Freshness is not marked on failure, so a stale or empty list still
                            // triggers a fetch on the next call.
                            onResult.invoke(Failure(result.cause))
                        }
                    }
                },

                parameters
        )
    }

    override fun setJourneyOrigin(origin: JourneyOrigin?) {
        this.origin = origin
    }

    public override fun onCleared() {
        this.moduleViewModels.forEach {
            it.releaseResources()
        }
        // Stops the monitor after releasing the modules; the list itself is not cleared.
        freshnessMonitor.stopListening()
    }

    override fun updateModules(modules: ModuleList) {
        // The new view models are fully built before setModules releases the old ones.
        setModules(createModuleViewModels(modules))
    }
}
