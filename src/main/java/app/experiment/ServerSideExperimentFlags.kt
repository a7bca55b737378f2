/*
 * Exposes stored experiments that list the DATA platform as flags, and reads or writes their
 * forced variant through ExperimentStore. The variant list always begins with a default bucket
 * from ExperimentBucketing; choosing that bucket resets the experiment, while any other id is
 * stored as a forced variant.
 */
package app.experiment

import com.quarator.sounds.rms.experiment.ImplementationPlatform
import com.quarator.sounds.rms.experiment.SoundsExperiment
import experiment.ExperimentStore
import flags.Flag
import flags.FlagId
import flags.FlagVariant
import flags.FlagVariantId
import flags.FlagVariants

class ServerSideExperimentFlags(
    private val experimentService: ExperimentStore,
    private val defaultFlagVariantConstructor: ExperimentBucketing
) {

    fun getDataExperimentFlags(): List<Flag> {
        return experimentService.getExperiments()
            .filter { it.implementedPlatforms.contains(ImplementationPlatform.DATA)  }
            .map { experiment: SoundsExperiment ->
                Flag(FlagId(experiment.experimentKey), null, experiment.experimentKey, false, null)
            }
    }

    fun getFlagState(flag: Flag): FlagVariants {
        val flagId = flag.id.value
        val defaultVariant = defaultFlagVariantConstructor.getBucket(flagId)
        val variants = experimentService.getVariantOptions(flagId).map { FlagVariant(FlagVariantId(it), null) }
        // When no variant is forced, the default bucket counts as the current one.
        val currentVariantId = experimentService.getForcedVariant(flagId)?.let { FlagVariantId(it) } ?: defaultVariant.id
        return FlagVariants(listOf(defaultVariant) + variants, currentVariantId)
    }

    fun setFlagVariant(flag: Flag, variantId: String) {
        val flagId = flag.id.value

        // No check is made against getVariantOptions, so any string other than the default
        // bucket's id is passed to setVariant unchanged.
        if (variantId == defaultFlagVariantConstructor.getBucket(flagId).id.value) {
            experimentService.resetExperiment(flagId)
        } else {
            experimentService.setVariant(flagId, variantId)
        }
    }
}
