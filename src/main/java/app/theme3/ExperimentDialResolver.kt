/*
 * Turns a module id and its assigned variant into a dial theme name, or null when the module or
 * the variant is not recognised.
 */
package app.theme3

import app.featureflags.CliveVariant
import app.featureflags.FeatureFlag

/**
 * Resolves dial names for experiment modules from their assigned variant.
 */
class ExperimentDialResolver {
    /**
     * CONTROL falls back to the plain Dial theme; any flag outside the five listed values yields
     * null.
     */
    private fun dialNameForVariant(assignedVariant: FeatureFlag): String? {
        return when (assignedVariant) {
            CliveVariant.VARIANT_A -> SupportedTheme.CliveExperimentDialA.themeName
            CliveVariant.VARIANT_B -> SupportedTheme.CliveExperimentDialB.themeName
            CliveVariant.VARIANT_C -> SupportedTheme.CliveExperimentDialC.themeName
            CliveVariant.VARIANT_D -> SupportedTheme.CliveExperimentDialD.themeName
            CliveVariant.CONTROL -> SupportedTheme.Dial.themeName
            else -> null
        }
    }

    /**
     * For example, ("listen_live", VARIANT_B) gives CliveExperimentDialB's theme name, while any
     * other module id gives null whatever the variant.
     */
    fun dialNameForModule(moduleId: String, assignedVariant: FeatureFlag): String? {
        return when (moduleId) {
            "listen_live" -> dialNameForVariant(assignedVariant)
            else -> null
        }
    }
}
