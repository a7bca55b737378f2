/*
 * Keeps the list of module view models shown in one container and decides whether to serve them
 * from memory or fetch them again. fetchModuleList returns the held list while it is non-empty and
 * the freshness monitor is not expired; otherwise it asks the module list service, builds view
 * models from the result, swaps them in through setModules and marks the monitor shown.
 * setJourneyOrigin and setContainerContext must be called before a list is built, because
 * buildModules reads both when loading each module.
 */
package app.container4

import androidx.lifecycle.ViewModel
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.InlineFallbackModuleDefinition
import com.quarator.sounds.rms.modules.ModuleDefinitionBase
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import app.ads.FrequencyCapFactory
import app.tallara.JourneyOriginBuilder
import app.viewmodel.ModuleViewModelProvider
import app.modules4.ModuleListSource
import app.media.RmsRelativePath
import result.LegacyResult
import app.featureflags.FeatureFlag

class RmsModuleListViewModel(
    val containingPageTitle: String,
    val journeyCurrentState: JourneyCurrentState,
    private val moduleViewModelFactory: ModuleViewModelProvider,
    private val moduleListService: ModuleListSource,
    freshnessMonitorFactory: FrequencyCapFactory,
    /**
     * Lambda that defaults to a dummy implementation if the optional arg is not given.
     */
    private val getVariantForModule: (String) -> FeatureFlag? = NoVariantLookup
) : ViewModel(), ModuleListContract {

    /**
     * Created once per view model; needsRefresh reads isExpired, a successful fetch calls
     * markShown, refreshModules calls reset and reset calls stopListening.
     */
    private val freshnessMonitor = freshnessMonitorFactory.create()
    private var modules: List<RmsModuleViewModel> = emptyList()

    /**
     * Read by buildModules when each module is loaded, so a later change applies only to lists
     * built afterwards.
     */
    var origin: JourneyOrigin? = null
        private set
    var containerContext: ContainerContext? = null
        private set
    var modulesListener: ((RmsModuleViewModel) -> Unit)? = null
        private set
    var completionCallback: (() -> Unit)? = null
        private set

    /**
     * Old modules are refreshed before the swap and new ones reset after it; the listener then
     * gets the first module that is loading more, if any, and the completion callback runs last.
     */
    override fun setModules(modules: List<RmsModuleViewModel>) {
        this.modules.forEach { it.refresh() }
        this.modules = modules
        this.modules.forEach { it.resetState() }
        val currentModule = getCurrentModule()
        if (currentModule != null) {
            modulesListener?.invoke(currentModule)
        }

        completionCallback?.invoke()
    }

    override fun setModuleList(modules: ModuleList) {
        val moduleViewModels = buildModules(modules)
        setModules(moduleViewModels)
    }

    /**
     * Positions come after filterNotNull, so for data [A, null, B] module B gets moduleIndex 1.
     */
    private fun buildModules(modules: ModuleList): List<RmsModuleViewModel> {
        val moduleViewModels = mutableListOf<RmsModuleViewModel>()
        modules.data
            .filterNotNull()
            .forEachIndexed { position, module ->
                val viewModel = moduleViewModelFactory.session
                // With a stored origin it is passed as is; with none, each module gets a builder
                // made from the page title and its own id.
                origin?.let {
                    viewModel.loadModule(
                        module,
                        journeyCurrentState.copy(moduleId = module.id, moduleIndex = position),
                        it,
                        containerContext = containerContext
                    )
                } ?: run {
                    val journeyOriginBuilder = JourneyOriginBuilder(containingPageTitle, module.id)
                    viewModel.loadModule(
                        module,
                        journeyCurrentState.copy(moduleId = module.id, moduleIndex = position),
                        journeyOriginBuilder = journeyOriginBuilder,
                        containerContext = containerContext
                    )
                }
                // Only the first matching branch runs, so the ModuleDefinitionBase branch handles
                // just the modules that match neither earlier type.
                when (module) {
                    is InlineFallbackModuleDefinition -> {
                        // clear any prepopulated displayables
                        clearModuleData(viewModel)
                    }
                    is DisplayModuleDefinition -> {
                        // Inline data is shown directly; only when a module carries no data does
                        // the view model load its items itself.
                        module.data?.let { data ->
                            viewModel.showDisplayables(data.filterNotNull())
                        } ?: run {
                            viewModel.loadItems()
                        }
                        // A pagination link is stored as the next page, keeping its limit and
                        // offset.
                        module.uris?.pagination?.let { pagination ->
                            viewModel.setNextPage(
                                PaginatedUrl(
                                    pagination.limit, pagination.offset,
                                    RmsRelativePath(pagination.uri)
                                )
                            )
                        }
                    }
                    is ModuleDefinitionBase -> {
                        viewModel.loadState = LoadState.LOADED
                    }
                    else -> {}
                }

                val isError = module.state == "error"
                val emptyWithState = module.state == "empty"
                val personalisationOff = module.state == "personalisation_off"
                // Null items do not count as empty, so a loaded module with no item list still
                // passes this check.
                val moduleEmpty = viewModel.loadState == LoadState.LOADED && viewModel.items?.isEmpty() == true

                // For example, a module in state "empty" that has details is inserted with its
                // data cleared, while one without details is dropped; an "error" module is always
                // dropped.
                val shouldInsertModule =
                    if (isError) {
                        // Broken modules are not inserted
                        false
                    } else if (emptyWithState || personalisationOff || moduleEmpty) {
                        if (viewModel.details != null) {
                            clearModuleData(viewModel)
                            true
                        } else {
                            // supress inserting module into adapter list
                            false
                        }
                    } else {
                        true
                    }
                if (shouldInsertModule) {
                    moduleViewModels.add(viewModel)
                }
            }
        return moduleViewModels
    }

    private fun unbindModules() {
        modules.forEach {
            it.resetState()
        }
    }

    /**
     * Only modules that report needsLoad reload their items; the others keep what they hold.
     */
    private fun resetStaleModules() {
        modules.forEach { module ->
            // Retry a refresh only for module view models that still need loading
            if (module.needsLoad()) {
                module.loadItems()
            }
        }
    }

    private fun clearModuleData(moduleViewModel: RmsModuleViewModel) {
        // clear any prepopulated displayables
        moduleViewModel.showDisplayables(emptyList())
    }

    /**
     * Also drops the selection listener, so setOnModuleSelected must be called again before
     * another module is reported.
     */
    override fun clearModules() {
        modules.forEach { it.resetState() }
        setOnModuleSelected(null)
    }

    override fun refreshModules() {
        freshnessMonitor.reset()
    }

    override fun fetchModuleList(
        onResult: (LegacyResult<List<RmsModuleViewModel>>) -> Unit,
        args: Map<String, Any>?
    ) {
        // The cached path reloads stale modules, resets each module's state and returns the same
        // list instance without a service call.
        if (!needsRefresh()) {
            /* cache hit retrieves the locally stored modules to provide to the view, and does
               not make a call to the server */
            resetStaleModules()
            unbindModules()
            onResult(LegacyResult.LegacySuccess(modules))
            return
        }
        // The args map is forwarded to the service unchanged and may be null.
        moduleListService.getModules(
            { result ->
                when (result) {
                    is LegacyResult.LegacySuccess -> {
                        val moduleList = result.payload
                        // The list is replaced before markShown so the freshness window starts
                        // after the new modules exist. A success without a list keeps the
                        // current modules.
                        moduleList?.let { setModuleList(it) }
                        freshnessMonitor.markShown()
                        onResult(LegacyResult.LegacySuccess(modules))
                    }
                    is LegacyResult.LegacyFailure -> {
                        // A failure leaves the held modules and the freshness monitor untouched
                        // and passes only the cause on.
                        onResult(LegacyResult.LegacyFailure(result.cause))
                    }
                }
            },
            args
        )
    }

    private fun needsRefresh(): Boolean {
        // An empty list always forces a fetch, even when the monitor has not expired.
        return this.modules.isEmpty() || freshnessMonitor.isExpired()
    }

    override fun getModules(): List<RmsModuleViewModel> {
        return modules
    }

    override fun reset() {
        modules.forEach { it.refresh() }
        freshnessMonitor.stopListening()
    }

    override fun getCurrentModule(): RmsModuleViewModel? {
        // Returns the first module whose loadingMore flag is set, or null when none is.
        return modules.firstOrNull { it.loadingMore }
    }

    override fun setJourneyOrigin(origin: JourneyOrigin?) {
        this.origin = origin
    }

    override fun getModuleForPlayable(playableId: PlayableId): RmsModuleViewModel? {
        // A module matches only when one of its items is a PlaybackViewModel with the same id;
        // modules with null items never match.
        return modules.firstOrNull { module ->
            module.items?.any { it is PlaybackViewModel && it.id == playableId } == true
        }
    }

    override fun setOnModuleSelected(callback: ((RmsModuleViewModel) -> Unit)?) {
        this.modulesListener = callback
    }

    override fun setContainerContext(containerContext: ContainerContext?) {
        this.containerContext = containerContext
    }

}
