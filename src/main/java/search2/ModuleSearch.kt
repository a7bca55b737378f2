/*
 * Runs a search by asking the RMS repository for a module list at the configured search path. The
 * query goes in as parameter q, along with the current experiment variants and RMS config. The
 * result reaches the caller only through onResult, which is handed unchanged to the repository.
 */
package search2

import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.rms.experiment.ExperimentVariant
import com.quarator.sounds.rms.modules.ModuleList
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

class ModuleSearch(
        private val rmsRepository: ExperimentRmsClient<ModuleList>,
        private val experimentService: RmsExperimentStore,
        private val remoteConfigService: RemoteConfigService) {
    companion object

    fun search(query: String, onResult: (LegacyResult<ModuleList>) -> Unit) {
        val experimentVariants: List<ExperimentVariant> = experimentService.getVariants()
        val rmsConfig: RemoteRmsConfig = remoteConfigService.getConfig().rmsConfig
        val path = remoteConfigService.getConfig().rmsConfig.searchPath
        // The query is passed as given, so an empty string is still sent as q.
        val parameters = hashMapOf("q" to query)
        rmsRepository.fetchExperimentsWithParameters(RmsPath(path),
                parameters,
                onResult,
                experimentVariants,
                rmsConfig)
    }
}
