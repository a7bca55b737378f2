/*
 * Live rewind is refused only when the debug flag is enabled and the repository reports
 * INTERNATIONAL. The location, along with any cache reset it triggers, is read only when the flag
 * is on.
 */
package app.location

import app.featureflags.DebugFeatureFlag
import app.featureflags.LocalFeatureFlagService

class InternationalRewindPolicy(
    private val locationRepository: DeviceLocationRepository,
    private val localFeatureFlagService: LocalFeatureFlagService
) {
    fun isLiveRewindAvailable(): Boolean {
        return !localFeatureFlagService.isEnabled(DebugFeatureFlag.DISABLE_INTERNATIONAL_LIVE_REWIND) ||
                locationRepository.getLocation() != DeviceLocation.INTERNATIONAL
    }
}
