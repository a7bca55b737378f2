/*
 * Gives a per-install identifier: a random UUID is created and saved on the first request, and
 * later calls return the stored one.
 */
package app.notifications.storage

import java.util.UUID

class DeviceIdStore(preferenceRepository: PreferenceRepository) {
    private val preferences = preferenceRepository

    fun getDeviceId(): String {
        var deviceId = preferences.getString("DEVICE_ID", null)
        // A missing key means no ID has been stored yet.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
            preferences.putString("DEVICE_ID", deviceId)
        }
        return deviceId
    }
}
