/*
 * Loads a container's module list from RMS. It reads the active experiment variants and the RMS
 * config, builds the container path from the configured template, and adds a sort parameter when
 * the container has a sorting context. It then hands all of this to the experiment-aware client,
 * which reports through the caller's callback.
 */
package app.modules3

import app.sorting.SortPreferenceRepository
import app.sorting.preference.SortingContext
import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.rms.modules.ModuleList
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

internal class RmsModuleListLoader(
    private val containerRepository: ExperimentRmsClient<ModuleList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
    private val sortingPreferenceService: SortPreferenceRepository
) : ContainerModulesLoader {
    /**
     * Replaces every {containerUrn} placeholder, so a template "/containers/{containerUrn}" with
     * URN "u1" gives "/containers/u1".
     */
    private fun buildContainerUrl(remoteRmsConfig: RemoteRmsConfig, id: ContainerId) =
        RmsPath(remoteRmsConfig.containerPath.replace("{containerUrn}", id.containerUrn))

    override fun loadModules(id: ContainerId, onResult: Function1<LegacyResult<ModuleList>, Unit>) {
        val activeExperiments = experimentService.getVariants()
        val rmsConfig = remoteConfigService.getRemoteConfig().rmsConfig
        val path = buildContainerUrl(rmsConfig, id)

        val additionalParams = mutableMapOf<String, String>()
        // Containers without a sorting context send no extra parameters, and otherwise the map
        // stays empty unless the preference repository adds to it.
        SortingContext.forContainer(id)?.let {
            sortingPreferenceService.applySortParameter(it, additionalParams)
        }

        containerRepository.fetchExperimentsWithParameters(
            path,
            additionalParams,
            onResult,
            activeExperiments,
            rmsConfig
        )
    }
}
