/*
 * Finds one live playable by vpid by loading the all-stations module list and searching it.
 * loadPlayable hands the request parameters to ModuleListService. The callback flattens display
 * modules into playables and reports the match, a LivePlayableNotFound failure or the original
 * load failure through onResult.
 */
package com.quarator.sounds.rms.playable

import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import com.quarator.sounds.rms.modules.ModuleListService

class LivePlayableService(
    private val allStationsModuleListService: ModuleListService
) {

    /**
     * Lazy chain: it keeps only DisplayModuleDefinition modules, a module with null data adds
     * nothing, and only PlayableDefinition items survive.
     */
    private fun filterPlayables(moduleList: ModuleList) =
        moduleList.data.asSequence().filterIsInstance<DisplayModuleDefinition>().flatMap { displayablesOf(it).asIterable() }.filterIsInstance<PlayableDefinition>()

    private fun displayablesOf(definition: DisplayModuleDefinition) = definition.data ?: emptyList()

    class LivePlayableNotFound(private val serviceId: String) : Exception("Playable with matching id was not found in all stations module list")

    fun loadPlayable(serviceId: String, parameters: Map<String, String>?, onResult: (Result2<PlayableDefinition>) -> Unit) {
        allStationsModuleListService.getModules({ result ->
            this.onModuleListResult(onResult, this, serviceId, result)
        }, parameters)
    }

    private fun onModuleListResult(onResult: (Result2<PlayableDefinition>) -> Unit, service: LivePlayableService, serviceId: String, result: Result2<ModuleList>) {
        when (result) {
            is Success -> {
                // find stops at the first vpid equal to serviceId, so among duplicates the
                // earliest in module order wins.
                val playableMatchingId = service.filterPlayables(result.value).find {
                    it.vpid == serviceId
                }
                val liveService = if (playableMatchingId != null) {
                    Success(playableMatchingId)
                } else {
                    Failure(LivePlayableNotFound(serviceId))
                }
                onResult(liveService)
            }
            is Failure -> {
                // The load error is forwarded as is, not turned into LivePlayableNotFound.
                onResult(result)
            }
        }
    }
}
