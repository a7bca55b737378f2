package app.featureflags

/**
 * The arms of a two-arm client-side experiment. The key is the variation key the experiment
 * service assigns.
 */
enum class AbTestVariant(override val key: String, override val defaultDescription: String) : FeatureFlag {
    CONTROL("control", "Control"),
    VARIANT_A("variant_a", "Variant A"),
}
