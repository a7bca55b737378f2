/*
 * Turns fetched module items into bound container view models and holds them as the current list.
 * loadModules reuses the held list when it is non-empty and the freshness monitor has not expired.
 * Otherwise it fetches items from the module source in viewModelScope, builds a model per item
 * through createModuleViewModel, and swaps them in with setModules. The lifecycle calls drive the
 * freshness monitor: onStart resets it, a successful fetch marks it shown, and onStop stops it
 * listening.
 */
package app.container4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.FrequencyCapFactory
import app.featureflags.FeatureFlag
import app.module.ModuleItem
import app.module.ModuleResponseStatus
import app.modules4.ModuleSource
import app.tallara.JourneyOriginBuilder
import app.viewmodel.ModuleViewModelProvider
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import kotlinx.coroutines.launch
import result.LegacyResult

class ModuleListViewModel(
    val containingPageTitle: String,
    val journeyCurrentState: JourneyCurrentState,
    private val moduleViewModelFactory: ModuleViewModelProvider,
    private val moduleListService: ModuleSource,
    freshnessMonitorFactory: FrequencyCapFactory,
    private val getVariantForModule: (String) -> FeatureFlag? = { null },
) : ViewModel(), ModuleListController {
    // When null, bindModuleViewModel builds an origin from the page title and module id instead.
    var journeyOrigin: JourneyOrigin? = null
        private set
    var containerContext: ContainerContext? = null
        private set
    private var onModuleReady: ((ContainerViewModel) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null
    // Empty until a fetch yields kept modules, which keeps needsRefresh true.
    private var modules = emptyList<ContainerViewModel>()
    private val freshnessMonitor = freshnessMonitorFactory.create()

    private fun bindModuleViewModel(
        moduleViewModel: ContainerViewModel,
        moduleMetadata: ModuleItem,
        position: Int,
    ) {
        // Each module's stats carry its input position and id; for example, the third item gets
        // moduleIndex 2.
        val stats = journeyCurrentState.copy(moduleIndex = position, moduleId = moduleMetadata.id)
        journeyOrigin?.let { journeyOrigin ->
            moduleViewModel.bind(moduleMetadata, stats, journeyOrigin, containerContext = containerContext)
        }
        // Only one of the two bind calls runs, depending on whether journeyOrigin is set.
        if (journeyOrigin == null) {
            val title = containingPageTitle
            val id = moduleMetadata.id
            moduleViewModel.bind(
                moduleMetadata,
                stats,
                journeyOriginBuilder = JourneyOriginBuilder(title, id),
                containerContext = containerContext,
            )
        }
    }

    // The index is the position in the input, so dropped items leave gaps; for example, if items
    // 0, 1 and 2 arrive and 1 is dropped, the kept ones bind as 0 and 2.
    private fun createViewModels(modules: List<ModuleItem>) =
        modules.mapIndexedNotNull { index, metadata ->
            createModuleViewModel(
                index,
                metadata,
            )
        }

    private fun createModuleViewModel(
        moduleListViewModelPosition: Int,
        moduleMetadata: ModuleItem,
    ): ContainerViewModel? =
        moduleViewModelFactory.session.let { moduleViewModel ->
            moduleViewModel.apply {
                bindModuleViewModel(this, moduleMetadata, moduleListViewModelPosition)
            }
            // Display items load their data and next page first; their response state then decides
            // whether the model is kept.
            if (moduleMetadata is ModuleItem.Display) {
                moduleViewModel.onDisplayablesLoaded(moduleMetadata.data)
                moduleViewModel.nextPage = moduleMetadata.pagination
                when (moduleMetadata.state) {
                    // Empty modules are only kept when the module view model has an empty state to show
                    ModuleResponseStatus.EMPTY, ModuleResponseStatus.PERSONALISATION_OFF ->
                        if (moduleViewModel.sortIndex != null) {
                            // Replaces the displayables just loaded with an empty list.
                            setEmptyModules(moduleViewModel)
                        } else {
                            return null
                        }

                    // These states drop the module from the list.
                    ModuleResponseStatus.SIGNED_OUT, ModuleResponseStatus.ERROR, ModuleResponseStatus.UNRECOGNISED ->
                        return null

                    else -> {}
                }
            } else if (moduleMetadata is ModuleItem.Fallback) {
                // Fallback items are kept but hold no displayables.
                setEmptyModules(moduleViewModel)
            } else if (moduleMetadata !is ModuleItem.Header) {
                // Headers pass through unchanged, unrecognised items are dropped, and actions are
                // marked loaded at once.
                if (moduleMetadata is ModuleItem.Unrecognised) {
                    return null
                }
                if (moduleMetadata is ModuleItem.Action) {
                    moduleViewModel.loadState = LoadState.LOADED
                }
            }
            moduleViewModel
        }

    // Used when the held list is reused, so existing models are rebound instead of rebuilt.
    private fun activateModules() {
        modules.forEach { it.rebindItems() }
    }

    private fun setEmptyModules(moduleViewModel: ContainerViewModel) {
        moduleViewModel.onDisplayablesLoaded(emptyList())
    }

    // Outgoing models are refreshed before replacement and the new ones rebound before any
    // callback fires, so listeners see the new list through currentModules.
    fun setModules(modules: List<ContainerViewModel>) {
        this.modules.forEach {
            it.refresh()
        }
        this.modules = modules
        this.modules.forEach {
            it.rebindItems()
        }
        // A module counts as ready here when loadingMore is true; nothing is notified when
        // none is.
        findFirstReadyModule()?.let {
            onModuleReady?.invoke(it)
        }
        onComplete?.invoke()
    }

    fun findFirstReadyModule() = modules.find { it.loadingMore }

    fun updateModules(modules: List<ModuleItem>) {
        setModules(createViewModels(modules))
    }

    override fun detach() {
        // The completion listener stays set; only the ready listener is cleared.
        modules.forEach {
            it.resetState()
        }
        setOnModuleReady(null)
    }

    override fun onStart() {
        freshnessMonitor.reset()
    }

    override fun loadModules(
        onResult: (LegacyResult<List<ContainerViewModel>>) -> Unit,
        args: Map<String, Any>?,
    ) {
        // On reuse, the callback runs synchronously with the held list.
        if (!needsRefresh()) {
            activateModules()
            onResult(LegacyResult.LegacySuccess(modules))
        } else {
            viewModelScope.launch {
                // On failure the held list is left unchanged and only the cause is passed on.
                when (val result = moduleListService.fetchModules(args)) {
                    is LegacyResult.LegacyFailure -> onResult(LegacyResult.LegacyFailure(result.cause))
                    is LegacyResult.LegacySuccess -> {
                        // A null payload becomes an empty list, leaving needsRefresh true for the
                        // next call.
                        updateModules(result.payload.orEmpty())
                        // Marked only after a successful swap, so a failed fetch leaves the
                        // monitor as it was.
                        freshnessMonitor.markShown()
                        onResult(LegacyResult.LegacySuccess(modules))
                    }
                }
            }
        }
    }

    override fun currentModules(): List<ContainerViewModel> = modules

    override fun onStop() {
        modules.forEach {
            it.refresh()
        }
        freshnessMonitor.stopListening()
    }

    override fun setOnComplete(onComplete: (() -> Unit)?) {
        this.onComplete = onComplete
    }

    fun setOnModuleReady(onModuleReady: ((ContainerViewModel) -> Unit)?) {
        this.onModuleReady = onModuleReady
    }

    // True when nothing is held or the monitor reports expiry.
    override fun needsRefresh(): Boolean = modules.isEmpty() || freshnessMonitor.isExpired()
}
