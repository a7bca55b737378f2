/*
 * Reapplies stored variant overrides: for each supported experiment, a string saved under its
 * experimentKey is passed to the store's setVariant.
 */
package experiment

import app.notifications.storage.PreferenceRepository
import com.quarator.sounds.rms.experiment.SoundsExperiment

class ExperimentOverrideRestorer(private val preferenceRepository: PreferenceRepository) {
    fun restoreOverrides(
        supportedExperiments: List<SoundsExperiment>,
        experimentService: ExperimentStore
    ) {
        // Experiments with no stored value are skipped.
        supportedExperiments.forEach { experiment ->
            preferenceRepository.getString(experiment.experimentKey, null)?.let { variant ->
                experimentService.setVariant(experiment.experimentKey, variant)
            }
        }
    }
}
