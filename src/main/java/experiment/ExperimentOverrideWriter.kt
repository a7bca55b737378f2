/*
 * Stores or removes a variant override in preferences, keyed by the experiment key that
 * ExperimentOverrideRestorer reads.
 */
package experiment

import app.notifications.storage.PreferenceRepository

class ExperimentOverrideWriter(private val preferenceRepository: PreferenceRepository) {
    fun saveOverride(experimentKey: String, variant: String) {
        preferenceRepository.putString(experimentKey, variant)
    }

    fun clearOverride(experimentKey: String) {
        preferenceRepository.remove(experimentKey)
    }
}
