package com.quarator.sounds.rms.playable

import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import ge.ServiceResult
import ih.ModuleListService

class LivePlayableService(
    private val allStationsModuleListService: ModuleListService
) {

    /**
     * Lazy pipeline that keeps only display modules and flattens their data to playables. A module
     * with null data contributes nothing.
     */
    private fun filterPlayables(moduleList: ModuleList) =
        moduleList.data.asSequence().filterIsInstance<DisplayModuleDefinition>().flatMap { displayablesOf(it).asIterable() }.filterIsInstance<PlayableDefinition>()

    private fun displayablesOf(definition: DisplayModuleDefinition) = definition.data ?: emptyList()

    class LivePlayableNotFound(private val serviceId: String) : Exception("Playable with matching id was not found in all stations module list")

    fun loadPlayable(serviceId: String, parameters: Map<String, String>?, onResult: (ServiceResult<PlayableDefinition>) -> Unit) {
        allStationsModuleListService.load({ result ->
            this.onModuleListResult(onResult, this, serviceId, result)
        }, parameters)
    }

    private fun onModuleListResult(onResult: (ServiceResult<PlayableDefinition>) -> Unit, service: LivePlayableService, serviceId: String, result: ServiceResult<ModuleList>) {
        when (result) {
            is ServiceResult.Success -> {
                // Only the first playable whose vpid equals serviceId is used. Later duplicates
                // are ignored, and modules after the match are never scanned.
                val playableMatchingId = service.filterPlayables(result.value).find {
                    it.vpid == serviceId
                }
                val liveService = if (playableMatchingId != null) {
                    ServiceResult.Success(playableMatchingId)
                } else {
                    // No match is reported as a failure, never as a null success.
                    ServiceResult.Failure(LivePlayableNotFound(serviceId))
                }
                onResult(liveService)
            }
            is ServiceResult.Failure -> {
                // Load failures pass through unchanged rather than becoming LivePlayableNotFound.
                onResult(result)
            }
        }
    }
}
