/*
 * Supplies the device location by parsing the international-experience cache value through the
 * adapter. It does this on demand and also whenever the cache reports a change.
 */
package com.quarator.sounds.internationalization

import app.location.DeviceLocation
import app.location.DeviceLocationAdapter
import app.location.DeviceLocationRepository
import app.location.InternationalExperienceCache
import com.quarator.sounds.util.Signal

class RMSLocationRepository(
    private val internationalExperienceCache: InternationalExperienceCache,
    private val deviceLocationAdapter: DeviceLocationAdapter
) : DeviceLocationRepository {

    private val locationChanges = Signal<DeviceLocation>()

    init {
        // Registered once at construction, so every cache change is parsed and re-emitted to all
        // listeners added through addListener.
        internationalExperienceCache.addListener { internationalExperienceCacheValue: String ->
            val location = deviceLocationAdapter.parse(internationalExperienceCacheValue)
            locationChanges.emit(location)
        }
    }

    override fun getLocation(): DeviceLocation {
        return deviceLocationAdapter.parse(internationalExperienceCache.getValue())
    }

    override fun addListener(listener: (DeviceLocation) -> Unit) {
        locationChanges.addListener(listener)
    }
}
