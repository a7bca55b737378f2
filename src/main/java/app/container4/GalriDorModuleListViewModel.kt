/*
 * Wraps another ModuleListContract and forwards every contract call to it unchanged. It adds one
 * entry point, loadFromService, which fills the wrapped list from the downloads module provider
 * instead of fetching. State such as the modules, journey origin and selection listener lives only
 * in the wrapped object.
 */
package app.container4

import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import modules.downloads.DownloadsModuleProvider
import result.LegacyResult

class GalriDorModuleListViewModel(private val galriDorModuleListService: DownloadsModuleProvider, private val moduleListViewModel: ModuleListContract): ModuleListContract {
    override fun setModules(modules: List<RmsModuleViewModel>) = moduleListViewModel.setModules(modules)

    override fun setModuleList(modules: ModuleList) = moduleListViewModel.setModuleList(modules)

    fun loadFromService(onResult: (result: LegacyResult<List<RmsModuleViewModel>>) -> Unit) {
        // Synchronous: the provider's moduleList is set and onResult runs before this method
        // returns, always with success, since no failure path exists here.
        moduleListViewModel.setModuleList(galriDorModuleListService.moduleList)
        onResult(LegacyResult.LegacySuccess(moduleListViewModel.getModules()))
    }

    override fun clearModules() = moduleListViewModel.clearModules()

    override fun refreshModules() = moduleListViewModel.refreshModules()

    override fun fetchModuleList(
        onResult: (result: LegacyResult<List<RmsModuleViewModel>>) -> Unit,
        args: Map<String, Any>?
    ) {
        // Unlike loadFromService, this leaves fetching and any failure reporting to the wrapped
        // list.
        moduleListViewModel.fetchModuleList(onResult, args)
    }

    override fun getModules(): List<RmsModuleViewModel> = moduleListViewModel.getModules()

    override fun reset() {
        moduleListViewModel.reset()
    }

    override fun getCurrentModule(): RmsModuleViewModel? = moduleListViewModel.getCurrentModule()

    override fun setJourneyOrigin(origin: JourneyOrigin?) {
        moduleListViewModel.setJourneyOrigin(origin)
    }

    override fun getModuleForPlayable(playableId: PlayableId): RmsModuleViewModel? = moduleListViewModel.getModuleForPlayable(playableId)

    override fun setOnModuleSelected(function: ((RmsModuleViewModel) -> Unit)?) {
        moduleListViewModel.setOnModuleSelected(function)
    }

    override fun setContainerContext(context: ContainerContext?) {
        moduleListViewModel.setContainerContext(context)
    }
}
