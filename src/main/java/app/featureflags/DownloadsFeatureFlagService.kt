package app.featureflags

import app.localconfig.LocalConfig

/**
 * Downloads are on when the build enables them and the DISABLE_DOWNLOADS debug flag is off.
 */
class DownloadsFeatureFlagService(
    private val localConfig: LocalConfig,
    private val localFeatureFlagService: LocalFeatureFlagService
) {
    fun isEnabled(): Boolean =
        localConfig.downloadsEnabled && !localFeatureFlagService.isEnabled(DebugFeatureFlag.DISABLE_DOWNLOADS)
}
