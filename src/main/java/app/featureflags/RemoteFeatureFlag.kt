/*
 * Each entry starts in REMOTE through the constructor default. Because mode is a var on the enum
 * constant, an override set with setOverrideState is shared by every reader of that flag until it
 * is changed again.
 */
package app.featureflags

/**
 * The flags FeatureFlagManager checks against the remote config. Each defaults to REMOTE, so the
 * remote config decides until the debug menu forces it.
 */
enum class RemoteFeatureFlag(
    override val title: String,
    override val description: String,
    override var mode: FeatureFlagManager.OverrideState = FeatureFlagManager.OverrideState.REMOTE,
) : RemoteConfigAwareFeatureFlag {
    COMMERCIAL_LINKS(
        title = "Commercial links",
        description = "Show links to buy or stream tracks in tracklists"
    ),
    COMPOSE_EPISODE_DETAIL(
        title = "Compose episode detail page",
        description = "Use the Compose episode detail page"
    ),
    JWT_FOR_LIVE_STREAMS(
        title = "JWT for live streams",
        description = "Request a token before playing a live stream"
    ),
    DISCONTINUE_LISTENING(
        title = "Discontinue listening",
        description = "Allow items to be removed from continue listening"
    ),
    PAM_CTA_POSITION_FROM_REMOTE(
        title = "Personalisation CTA position from remote config",
        description = "Place the personalisation call to action where the remote config says"
    );

    /**
     * Fixed at REMOTE instead of following mode as the interface default does, so the default
     * state stays REMOTE even after an override.
     */
    override val defaultState: FeatureFlagManager.OverrideState
        get() = FeatureFlagManager.OverrideState.REMOTE

    /**
     * The same false for every entry; isDefaultEnabled returns this through the interface default.
     */
    override val isEnabledByDefault: Boolean
        get() = false
}
