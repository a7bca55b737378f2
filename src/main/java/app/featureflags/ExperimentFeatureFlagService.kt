package app.featureflags

import app.experiment.ExperimentBucketing
import app.notifications.storage.PreferenceRepository
import com.quarator.sounds.config.remote.RemoteConfigService
import experiment.RmsExperimentStore
import flags.FlagVariant

/**
 * Serves the client-side experiments. An experiment runs when the remote config enables
 * experiments and maps its name to an experiment key; its variant is then the one the experiment
 * service assigns to that key. A variant chosen in the debug menu is stored under the
 * experiment's name and wins over the assigned one. Anything else gets the default variant.
 */
class ExperimentFeatureFlagService(
    private val preferenceRepository: PreferenceRepository,
    private val experimentService: RmsExperimentStore,
    private val experimentBucketing: ExperimentBucketing,
    private val remoteConfigService: RemoteConfigService,
) {

    private fun experimentKey(experimentName: ExperimentName): String? {
        val experimentsConfig = remoteConfigService.config.experimentsConfig
        if (!experimentsConfig.enabled) {
            return null
        }
        return experimentsConfig.supportedClientExperimentKeys[experimentName.value]
    }

    private fun overrideKey(experimentName: ExperimentName) = OVERRIDE_PREFIX + experimentName.name

    private fun selection(experimentName: ExperimentName): VariantSelection {
        val storedKey = preferenceRepository.getString(overrideKey(experimentName), null)
        return experimentName.variants.firstOrNull { it.key == storedKey }
            ?.let { VariantSelection.OverriddenSelection(it) }
            ?: VariantSelection.DefaultSelection()
    }

    private fun assignedVariant(experimentName: ExperimentName): FeatureFlag {
        val assignedKey = experimentKey(experimentName)?.let { experimentService.getVariant(it) }
        return experimentName.variants.firstOrNull { it.key == assignedKey } ?: experimentName.defaultVariant
    }

    fun getVariant(experimentName: ExperimentName): FeatureFlag =
        when (val selection = selection(experimentName)) {
            is VariantSelection.OverriddenSelection -> selection.variant
            is VariantSelection.DefaultSelection -> assignedVariant(experimentName)
        }

    fun getFlags(): List<ExperimentFeatureFlag> = ExperimentName.values().map { experimentName ->
        ClientExperimentFlag(experimentName, experimentKey(experimentName) != null, selection(experimentName))
    }

    /**
     * The debug menu's first option: leave the variant to the experiment service's bucketing.
     */
    fun toFlagVariant(flag: ExperimentFeatureFlag): FlagVariant =
        experimentBucketing.getBucket(experimentKey(flag.identifier) ?: flag.identifier.value)

    fun updateFlag(flag: ExperimentFeatureFlag) {
        when (val selection = flag.state) {
            is VariantSelection.OverriddenSelection ->
                preferenceRepository.putString(overrideKey(flag.identifier), selection.variant.key)
            is VariantSelection.DefaultSelection -> preferenceRepository.remove(overrideKey(flag.identifier))
        }
    }

    private class ClientExperimentFlag(
        override val identifier: ExperimentName,
        override val isEnabled: Boolean,
        override var state: VariantSelection,
    ) : ExperimentFeatureFlag {
        override val name = identifier.name
        override val title = identifier.title
        override val description = identifier.description
        override val defaultVariant = identifier.defaultVariant
        override val variants = identifier.variants
    }

    companion object {
        private const val OVERRIDE_PREFIX = "experiment_variant_override_"
    }
}
