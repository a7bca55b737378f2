/*
 * Maps a location to its name, and gives null for UNKNOWN.
 */
package app.location

class DeviceLocationNameMapper {
    fun toName(deviceLocation: DeviceLocation) : String? = when(deviceLocation) {
        DeviceLocation.DOMESTIC -> "domestic"
        DeviceLocation.INTERNATIONAL -> "international"
        else -> null
    }
}
