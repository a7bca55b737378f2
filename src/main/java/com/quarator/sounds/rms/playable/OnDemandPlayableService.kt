/*
 * Resolves one on-demand playable from its URN. The URN is filled into a path template from remote
 * config, and a ModuleList is fetched with the experiment variants and the caller's target
 * parameters. The repository result is then narrowed to a single PlayableDefinition. A missing
 * playable becomes a PlayableNotFoundError Failure, and repository failures pass through as they
 * are.
 */
package com.quarator.sounds.rms.playable

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.rms.displayable.PlayableDefinition
import experiment.RmsExperimentStore
import com.quarator.sounds.rms.modules.HeaderModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2 as Result
import com.quarator.sounds.util.Success

class OnDemandPlayableService(private val playableRepository: RmsRepository<ModuleList>,
                              private val rmsExperimentService: RmsExperimentStore,
                              private val remoteConfigService: RemoteConfigService) {

    fun getOnDemandPlayableByPid(pid: String, targetParameters: Map<String, String>?, onResult: (Result<PlayableDefinition>) -> Unit) {
        // Each "{pid}" placeholder in the fixed URN template is replaced by pid before the URN
        // lookup runs.
        getOnDemandPlayableByUrn("urn:bbc:radio:episode:{pid}".replace("{pid}", pid), targetParameters, onResult)
    }

    fun getOnDemandPlayableByUrn(urn: String, targetParameters: Map<String, String>?, onResult: (Result<PlayableDefinition>) -> Unit) {
        val rmsConfig = remoteConfigService.getCurrentConfig().rmsConfig
        // Every "{urn}" in the template is replaced; a template without that placeholder is used
        // unchanged.
        val path = rmsConfig.onDemandPlayableTemplatePath.replace("{urn}", urn)
        val variants = rmsExperimentService.getVariants()
        val repositoryCallback = { result: Result<ModuleList> ->
            val playableResult = when (result) {
                is Success -> result.value.toPlayableResult()
                is Failure -> result
            }
            onResult(playableResult)
        }
        val request = RmsRequest(path)
        playableRepository.getContent(request, targetParameters, repositoryCallback, variants, rmsConfig)
    }

    private fun ModuleList.toPlayableResult(): Result<PlayableDefinition> {
        return this.findPlayableDefinition()?.let {
            Success(it)
        } ?: Failure(PlayableNotFoundError("Playable was not found within a HeaderModuleDefinition"))
    }

    private fun ModuleList.findPlayableDefinition(): PlayableDefinition? {
        // Only the first header with id "playable" is checked. If its data is not a
        // PlayableDefinition, the result is null, even when a later header would match.
        val headerDefinition = this.data.filterIsInstance<HeaderModuleDefinition>().firstOrNull {
            it.id == "playable"
        }
        return headerDefinition?.data as? PlayableDefinition
    }

}
