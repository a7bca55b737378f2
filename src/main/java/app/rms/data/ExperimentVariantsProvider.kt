package app.rms.data

import app.network3.HeadersProvider
import experiment.ExperimentStore2

internal class ExperimentVariantsProvider(
    private val experimentService: ExperimentStore2
) : HeadersProvider {

    override fun getHeaders(): Map<String, String> {
        val response = mutableMapOf<String, String>()
        // One header per experiment key; if a key repeats, the last variant wins.
        experimentService.getVariants().forEach {
            response[it.experimentKey] = it.variantKey
        }

        return response
    }

}
