package app.featureflags

/**
 * The arms of the live radio dial experiment; each variant styles the "listen_live" module with
 * its own dial. The key is the variation key the experiment service assigns.
 */
enum class CliveVariant(override val key: String, override val defaultDescription: String) : FeatureFlag {
    CONTROL("control", "Control: the standard dial"),
    VARIANT_A("variant_a", "Variant A: experiment dial A"),
    VARIANT_B("variant_b", "Variant B: experiment dial B, station title only"),
    VARIANT_C("variant_c", "Variant C: experiment dial C, live title only"),
    VARIANT_D("variant_d", "Variant D: experiment dial D"),
}
