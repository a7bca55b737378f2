/*
 * Turns experiment variants into FeatureFlag values, including a resolver that maps a module id to
 * its flag.
 */
package app.featureflags

fun getCliveRadioFlag(service: ExperimentFeatureFlagService): FeatureFlag {
    return findCliveRadioFlag(service)
}

private fun findCliveRadioFlag(service: ExperimentFeatureFlagService): FeatureFlag {
    return service.getVariant(ExperimentName.CLIVE_RADIO_EXPERIMENT)
}

/**
 * The returned lambda calls getVariant on every call rather than caching the result; only
 * "listen_live" resolves, and any other id gives null.
 */
fun createModuleFlagResolver(service: ExperimentFeatureFlagService): (String) -> FeatureFlag? {
    return { moduleId ->
        when (moduleId) {
            "listen_live" -> getCliveRadioFlag(service)
            else -> null
        }
    }
}
