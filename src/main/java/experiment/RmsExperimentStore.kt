/*
 * Contract for tracking events and reading assigned experiment variants.
 */
package experiment

import com.quarator.sounds.rms.experiment.ExperimentVariant

interface RmsExperimentStore {
    fun trackEvent(trackingKey: TrackingKey)
    fun getVariant(experimentKey: String): String?
    fun getVariants(): List<ExperimentVariant>
}
