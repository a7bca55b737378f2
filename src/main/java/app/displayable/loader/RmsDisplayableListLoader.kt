/*
 * Loads a displayable list by reading the current experiment variants and the remote RMS config,
 * dropping parameters that have no value, and passing everything to the experiment-aware client,
 * which reports the outcome through onResult.
 */
package app.displayable.loader

import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.rms.displayable.DisplayableList
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

class RmsDisplayableListLoader(private val displayableListRepository: ExperimentRmsClient<DisplayableList>,
                               private val experimentService: RmsExperimentStore,
                               private val remoteConfigService: RemoteConfigService)
    : DisplayableListLoader {

    override fun load(uri: RmsPath,
                      parameters: Map<String, String?>?,
                      onResult: (LegacyResult<DisplayableList>) -> Unit) {

        val variants = experimentService.getVariants()
        val rmsConfig = remoteConfigService.config.rmsConfig
        // A parameter without a value is left out of the request.
        val presentParameters = parameters?.mapNotNull { (name, value) -> value?.let { name to it } }?.toMap()

        // The callback is passed straight through, so this method adds no result handling of its
        // own; a null parameter map stays null rather than becoming an empty map.
        displayableListRepository.fetchExperimentsWithParameters(uri, presentParameters, onResult, variants, rmsConfig)
    }
}
