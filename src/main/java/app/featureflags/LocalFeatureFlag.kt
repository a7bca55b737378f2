package app.featureflags

/**
 * A flag set only in the app, shown and toggled in the debug menu. A flag that does not say
 * otherwise is off by default and takes effect without a restart.
 */
interface LocalFeatureFlag {
    val name: String
    val title: String
    val description: String
    val isEnabled: Boolean
    val isEnabledByDefault: Boolean
        get() = false
    val isRequiresRestart: Boolean
        get() = false
}
