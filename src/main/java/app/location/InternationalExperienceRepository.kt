/*
 * Exposes the international experience cache as a DeviceLocationRepository by parsing the cache's
 * string with the adapter on every read and every change. Listeners hear about each cache write,
 * expiry resets included. Note that getLocation itself can trigger such a reset and its
 * notification.
 */
package app.location

import app.common2.ChangeNotifierImpl

class InternationalExperienceRepository(
    private val internationalExperienceCache: InternationalExperienceCache,
    private val deviceLocationAdapter: DeviceLocationAdapter
) : DeviceLocationRepository {
    private val listeners = ChangeNotifierImpl<DeviceLocation>()

    init {
        // This is registered once at construction, so every later cache write is forwarded as a
        // parsed location.
        internationalExperienceCache.addListener { internationalExperienceCacheValue: String ->
            val deviceLocation = deviceLocationAdapter.parse(internationalExperienceCacheValue)
            listeners.notifyListeners(deviceLocation)
        }
    }

    override fun getLocation(): DeviceLocation = deviceLocationAdapter.parse(internationalExperienceCache.getValue())

    override fun addListener(listener: (DeviceLocation) -> Unit) {
        listeners.addListener(listener)
    }
}
