/*
 * Holds a fixed set of locally toggled flags, each with a title, a description, a hint on whether
 * changing it needs a restart, and an on/off value, all exposed through LocalFeatureFlag.
 */
package app.featureflags

/**
 * isEnabled is a var on enum constants, and those are process-wide singletons, so a change made
 * through any reference is seen by every reader; every constant starts at false because none
 * passes a value.
 */
enum class DebugFeatureFlag(
    override val title: String,
    override val isRequiresRestart: Boolean,
    override val description: String,
    override var isEnabled : Boolean = false): LocalFeatureFlag {

    /**
     * isRequiresRestart is only stored here; nothing in this enum acts on it.
     */
    DISABLE_DOWNLOADS(
        title = "Disable downloads",
        isRequiresRestart = true,
        description = "Enable to completely disable all downloads features."
    ),
    DISABLE_INTERNATIONAL_LIVE_REWIND(
        title = "Disable international live rewind",
        isRequiresRestart = false,
        description = "Enable to disable live rewind when international."
    ),
    NEW_NOTIFICATIONS_SETTINGS_SCREEN(
        title = "New Notification Settings Screen",
        isRequiresRestart = false,
        description = "Enable to use the new Notifications Settings Screen."
    ),
    OVERRIDE_MONITORING_ENABLED(
        title = "Override Remote Config Monitoring flags",
        isRequiresRestart = true,
        description = "Override the Remote config flags so monitoring events are always sent"
    ),
    CAPTURE_LIVE_LISTENING_ENABLED(
        title = "Enable capture of live listening events",
        isRequiresRestart = false,
        description = "Enable sending of live listening events to RMS"
    ),
    VIEWABILITY_STATS_ENABLED(
        title = "Enable sending of VIEWABILITY stats as well as PUBLISHER stats",
        isRequiresRestart = true,
        description = "Enable sending of VIEWABILITY stats as well as PUBLISHER stats"
    )
}
