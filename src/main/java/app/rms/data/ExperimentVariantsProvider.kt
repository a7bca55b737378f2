/*
 * Builds request headers from the experiment store, one per variant, mapping experiment key to
 * variant key; duplicate experiment keys keep the last variant.
 */
package app.rms.data

import app.network3.HeadersProvider
import experiment.RmsExperimentStore

internal class ExperimentVariantsProvider(
    private val experimentService: RmsExperimentStore
) : HeadersProvider {

    override fun getHeaders(): Map<String, String> {
        val response = mutableMapOf<String, String>()
        experimentService.getVariants().forEach {
            response[it.experimentKey] = it.variantKey
        }

        return response
    }

}
