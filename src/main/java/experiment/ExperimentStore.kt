/*
 * Contract for reading, forcing and resetting the variant chosen per experiment key; several
 * lookups may return null, and all experiments can be listed.
 */
package experiment

import com.quarator.sounds.rms.experiment.SoundsExperiment

interface ExperimentStore {
    fun setVariant(experimentKey: String, variant: String)
    fun getVariant(experimentKey: String): String?
    fun getBucketedVariant(experimentKey: String): String?
    fun resetExperiment(experimentKey: String)
    fun getForcedVariant(experimentKey: String): String?
    fun getVariantOptions(experimentKey: String): List<String>
    fun getExperiments(): List<SoundsExperiment>
}
