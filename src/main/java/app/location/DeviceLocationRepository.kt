/*
 * A read-only source of the device location, with callbacks for later changes.
 */
package app.location

interface DeviceLocationRepository {
    fun getLocation(): DeviceLocation
    fun addListener(listener: (DeviceLocation) -> Unit)
}
