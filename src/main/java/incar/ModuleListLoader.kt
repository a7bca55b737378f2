/*
 * Fetches a ModuleList for a caller-supplied path through the experiment client, with no
 * parameters, the current experiment variants and the remote config, handing the result straight
 * to onResult.
 */
package incar

import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.rms.modules.ModuleList
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

/**
 *  The ModuleListLoader retrieves the module list for a given url.
 */
class ModuleListLoader(
    private val moduleListRepository: ExperimentRmsClient<ModuleList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService
) {
    fun load(url: String, onResult: (result: LegacyResult<ModuleList>) -> Unit) {
        // Read on each call, so remote config changes apply to the next load.
        val rmsConfig = remoteConfigService.config.rmsConfig

        moduleListRepository.fetchExperimentsWithParameters(
            RmsPath(url),
            null,
            onResult,
            experimentService.getVariants(),
            rmsConfig
        )
    }
}
