package app.featureflags

/**
 * A flag whose result comes from the remote config unless the debug menu forces it on or off.
 * The mode is the override currently applied; the default state is the mode a flag starts in.
 */
interface RemoteConfigAwareFeatureFlag {
    val name: String
    val title: String
    val description: String
    val isEnabledByDefault: Boolean
    var mode: FeatureFlagManager.OverrideState

    val defaultState: FeatureFlagManager.OverrideState
        get() = mode

    fun isDefaultEnabled(): Boolean = isEnabledByDefault

    fun setOverrideState(state: FeatureFlagManager.OverrideState) {
        mode = state
    }
}
