/*
 * Supplies the all-stations module list: each call reads remote configuration and current
 * experiment variants, then hands both to an experiment-aware client that answers through the
 * caller's callback.
 */
package app.stations

import app.modules4.ModuleListSource
import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.rms.modules.ModuleList
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

class AllStationsLoader(
    private val allStationsRepository: ExperimentRmsClient<ModuleList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService
) : ModuleListSource {

    /**
     * args is ignored; onResult receives whatever the client reports.
     */
    override fun getModules(
        onResult: (LegacyResult<ModuleList?>) -> Unit,
        args: Map<String, Any>?
    ) {
        // Both are read per call, not cached, so config or variant changes apply to the next
        // request.
        val rmsConfig = remoteConfigService.remoteConfig.rmsConfig
        val experiments = experimentService.getVariants()

        // parameters is null, so only the configured all-stations path is requested; results go
        // straight to onResult.
        allStationsRepository.fetchExperimentsWithParameters(
            uri = RmsPath(rmsConfig.allStationsPath),
            parameters = null,
            onResult = onResult,
            experimentVariants = experiments,
            remoteRmsConfig = rmsConfig
        )
    }
}
