package app.featureflags

/**
 * Which variant a client-side experiment flag uses: the one the experiment service assigns, or
 * one chosen in the debug menu.
 */
sealed class VariantSelection {
    class DefaultSelection : VariantSelection()

    class OverriddenSelection(val variant: FeatureFlag) : VariantSelection()
}
