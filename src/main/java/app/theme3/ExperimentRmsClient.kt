/*
 * Callback-based contract for sending and fetching experiment data at an RmsPath. Every call takes
 * the experiment variants and a remote config, and it reports through onResult instead of
 * returning a value.
 */
package app.theme3

import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.rms.experiment.ExperimentVariant
import result.LegacyResult

interface ExperimentRmsClient<T> {
    fun submitExperiments(
        uri: RmsPath,
        jsonString: String,
        onResult: (LegacyResult<Unit>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        remoteRmsConfig: RemoteRmsConfig
    )

    fun fetchExperiments(
        uri: RmsPath,
        onResult: (LegacyResult<Unit>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        rmsConfig: RemoteRmsConfig
    )

    /**
     * Only this fetch delivers a typed T result, and its parameters map may be null.
     */
    fun fetchExperimentsWithParameters(
        uri: RmsPath,
        parameters: Map<String, String>?,
        onResult: (LegacyResult<T>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        remoteRmsConfig: RemoteRmsConfig
    )
}
