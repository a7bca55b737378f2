/*
 * Bridges the network layer's LocationVariant to the device location cache. A read takes the
 * cache's raw value, parses it into a DeviceLocation and maps that one-to-one onto
 * LocationVariant. A write maps the other way, converts the status to the cache's value form and
 * hands it to setIfUnknown.
 */
package app.rms.data

import app.location.DeviceLocation
import app.location.DeviceLocationAdapter
import app.location.InternationalExperienceCache
import app.network3.LocationStore
import app.network3.LocationVariant

internal class LocationVariantStore(
    private val rmsInternationalExperienceCache: InternationalExperienceCache,
    private val deviceLocationAdapter: DeviceLocationAdapter
) : LocationStore {

    override fun getLocationVariant(): LocationVariant {
        val locationValue = rmsInternationalExperienceCache.getValue()
        val locationStatus = deviceLocationAdapter.parse(locationValue)
        // The when has no else branch, so a new DeviceLocation constant stops compilation until it
        // is mapped here; the reverse mapping below behaves the same way.
        return when (locationStatus) {
            DeviceLocation.INTERNATIONAL -> LocationVariant.INTERNATIONAL
            DeviceLocation.DOMESTIC -> LocationVariant.DOMESTIC
            DeviceLocation.UNKNOWN -> LocationVariant.UNKNOWN
        }
    }

    override fun setLocationVariant(locationVariant: LocationVariant) {
        val locationStatus = when (locationVariant) {
            LocationVariant.INTERNATIONAL -> DeviceLocation.INTERNATIONAL
            LocationVariant.DOMESTIC -> DeviceLocation.DOMESTIC
            LocationVariant.UNKNOWN -> DeviceLocation.UNKNOWN
        }
        val description = deviceLocationAdapter.toValue(locationStatus)
        // Goes through the cache's conditional setter, so whether a stored value is replaced is
        // decided by InternationalExperienceCache.
        rmsInternationalExperienceCache.setIfUnknown(description)
    }
}
