package app.featureflags

fun getCliveRadioFlag(service: ExperimentFeatureFlagService): FeatureFlag {
    val cliveRadioExperimentFeatureFlag = findCliveRadioFlag(service)
    return cliveRadioExperimentFeatureFlag
}

private fun findCliveRadioFlag(service: ExperimentFeatureFlagService): FeatureFlag {
    val cliveRadioExperimentFeatureFlag = service.getVariant(ExperimentName.CLIVE_RADIO_EXPERIMENT)
    return cliveRadioExperimentFeatureFlag
}

/**
 * Only "listen_live" resolves to a flag, and any other module id yields null. The service is
 * queried on every call.
 */
fun createModuleFlagResolver(service: ExperimentFeatureFlagService): (String) -> FeatureFlag? {
    return { moduleId ->
        when (moduleId) {
            "listen_live" -> getCliveRadioFlag(service)
            else -> null
        }
    }
}
