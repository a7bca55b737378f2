package app.container4

import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import result.LegacyResult
import com.quarator.sounds.ui.viewmodel.ModuleViewModel

interface ModuleListContract {
    fun setModuleList(modules: ModuleList)
    fun clearModules()
    fun setJourneyOrigin(journeyOrigin: JourneyOrigin?)
    fun refreshModules()
    /**
     * The result arrives through onResult instead of a return value, and args may be omitted.
     */
    fun fetchModuleList(onResult: (LegacyResult<List<ModuleViewModel>>) -> Unit, args: Map<String, Any>? = null)
    var modules: List<ModuleViewModel>
    fun reset()
    val currentModule: ModuleViewModel?
    fun getModuleForPlayable(playableId: PlayableId): ModuleViewModel?
    fun setOnModuleSelected(listener: ((ModuleViewModel) -> Unit)?)
    fun setContainerContext(containerContext: ContainerContext?)
}
