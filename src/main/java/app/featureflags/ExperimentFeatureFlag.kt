package app.featureflags

/**
 * A client-side experiment as the debug menu shows it: its variants, the default one and the
 * current selection.
 */
interface ExperimentFeatureFlag {
    val name: String
    val title: String
    val description: String
    val isEnabled: Boolean
    val identifier: ExperimentName
    val defaultVariant: FeatureFlag
    val variants: List<FeatureFlag>
    var state: VariantSelection
}
