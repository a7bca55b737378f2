package app.experiment

import experiment.ExperimentStore
import flags.FlagVariant
import flags.FlagVariantId

class ExperimentBucketing(private val experimentService: ExperimentStore) {
    /**
     * Always returns the same variant id. A bucketed variant only changes the description, which
     * it extends with that variant in parentheses.
     */
    fun getBucket(experimentKey: String): FlagVariant {
        val bucketedVariant = this.experimentService.getBucketedVariant(experimentKey)

        val description = buildString {
            append("Use optimizely bucketing")
            if (bucketedVariant != null) {
                append(" ($bucketedVariant)")
            }
        }

        return FlagVariant(
            id = FlagVariantId("optimizely-bucket"),
            friendlyName = description,
        )
    }

    companion object
}
