/*
 * Stores in preferences whether the OS notification permission dialogue has been seen. Reads
 * return false when nothing has been stored yet, and writes overwrite the one fixed key.
 */
package app.notification.permission

import app.notifications.storage.PreferenceRepository

class NotificationOsPermissionPersistenceService(private val preferenceRepository: PreferenceRepository) {
    fun isOsPermissionDialogueSeen(): Boolean = preferenceRepository.getBoolean(notificationOSPermissionDialogSeenKey, false)

    fun setOsPermissionDialogueSeen(value: Boolean) {
        preferenceRepository.putBoolean(notificationOSPermissionDialogSeenKey, value)
    }

    companion object {
        const val notificationOSPermissionDialogSeenKey = "HAS_OS_PERMISSION_DIALOGUE_BEEN_SEEN"
    }
}
