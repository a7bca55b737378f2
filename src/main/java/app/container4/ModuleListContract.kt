/*
 * Defines the operations of a holder of RmsModuleViewModel modules. It covers setting modules from
 * a ModuleList or directly, and fetching them with a LegacyResult delivered to a callback. It also
 * covers looking up the current module or the one for a playable, a selection listener, and
 * setters for journey origin and container context.
 */
package app.container4

import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import result.LegacyResult

interface ModuleListContract {
    fun setModuleList(modules: ModuleList)
    fun clearModules()
    fun setJourneyOrigin(journeyOrigin: JourneyOrigin?)
    fun refreshModules()
    fun fetchModuleList(onResult: (LegacyResult<List<RmsModuleViewModel>>) -> Unit, args: Map<String, Any>? = null)
    fun setModules(modules: List<RmsModuleViewModel>)
    fun getModules(): List<RmsModuleViewModel>
    fun reset()
    fun getCurrentModule(): RmsModuleViewModel?
    fun getModuleForPlayable(playableId: PlayableId): RmsModuleViewModel?
    fun setOnModuleSelected(listener: ((RmsModuleViewModel) -> Unit)?)
    fun setContainerContext(containerContext: ContainerContext?)
}
