package com.quarator.sounds.internationalization

import com.quarator.sounds.util.Signal

class RMSLocationRepository(
    private val internationalExperienceCache: InternationalExperienceCache,
    private val deviceLocationAdapter: DeviceLocationAdapter
) : LocationRepository {

    private val locationChanges = Signal<DeviceLocation>()

    init {
        internationalExperienceCache.addListener { internationalExperienceCacheValue ->
            val location = deviceLocationAdapter.toDeviceLocation(internationalExperienceCacheValue)
            locationChanges.emit(location)
        }
    }

    override val location: DeviceLocation
        get() {
            return deviceLocationAdapter.toDeviceLocation(internationalExperienceCache.getCachedValue())
        }

    override fun addLocationListener(listener: (DeviceLocation) -> Unit) {
        locationChanges.addListener(listener)
    }
}
