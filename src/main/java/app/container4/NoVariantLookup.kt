/*
 * Supplies a module-to-flag lookup that returns null for every module id.
 */
package app.container4

import app.featureflags.FeatureFlag

internal object NoVariantLookup : (String) -> FeatureFlag? {
    override fun invoke(moduleId: String): FeatureFlag? = null
}
