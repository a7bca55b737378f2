package com.quarator.sounds.ui.viewmodel

import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.util.Result2

/**
 * What a page asks of its list of modules: the module view models, built from a fetched or given
 * module list, and the listeners, journey origin and container context they are bound with.
 */
interface ModuleListContract {
    val moduleViewModels: List<ModuleViewModel>
    fun setFirstModuleListener(listener: ((ModuleViewModel) -> Unit)?)
    fun setModulesUpdatedListener(listener: (() -> Unit)?)
    fun clearModules()
    fun setContainerContext(containerContext: ContainerContext?)
    fun findFirstVisibleModule(): ModuleViewModel?
    fun findModuleForPlayable(playableId: PlayableId): ModuleViewModel?
    fun invalidateFreshness()
    fun setModules(modules: List<ModuleViewModel>)
    fun fetchModuleList(onResult: (Result2<List<ModuleViewModel>>) -> Unit, parameters: Map<String, Any>? = null)
    fun setJourneyOrigin(origin: JourneyOrigin?)
    fun updateModules(modules: ModuleList)
    fun onCleared()
}
