package app.experiment

import experiment.ExperimentStore
import flags.FlagVariant
import flags.FlagVariantId

class ExperimentBucketing(private val experimentService: ExperimentStore) {
    /**
     * Always returns the same variant id. An override only changes the description, which it
     * extends with the override in parentheses.
     */
    fun getBucket(experimentKey: String): FlagVariant {
        val variantOverride = this.experimentService.getVariantOverride(experimentKey)

        val description = buildString {
            append("Use optimizely bucketing")
            if (variantOverride != null) {
                append(" ($variantOverride)")
            }
        }

        return FlagVariant(
            id = FlagVariantId("optimizely-bucket"),
            friendlyName = description,
        )
    }

    companion object
}
