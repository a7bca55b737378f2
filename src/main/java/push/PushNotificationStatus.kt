/*
 * Holds four push-related flags as an immutable value with field-by-field equality, so two
 * instances built from the same flags compare and hash alike. This equality decides which updates
 * a StateFlow treats as new, and which values a collector matches against an initial value.
 */
package push

import androidx.core.util.ObjectsCompat

class PushNotificationStatus(
    private val isUserNotificationsEnabled: Boolean,
    private val areNotificationsAllowed: Boolean,
    private val isPushPrivacyFeatureEnabled: Boolean,
    private val isPushTokenRegistered: Boolean,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, and a null other gives a null class, which returns false.
        if (PushNotificationStatus::class.java != other?.javaClass) return false
        other as PushNotificationStatus
        if (isUserNotificationsEnabled != other.isUserNotificationsEnabled) return false
        if (areNotificationsAllowed != other.areNotificationsAllowed) return false
        if (isPushPrivacyFeatureEnabled != other.isPushPrivacyFeatureEnabled) return false
        return isPushTokenRegistered == other.isPushTokenRegistered
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(isUserNotificationsEnabled, areNotificationsAllowed, isPushPrivacyFeatureEnabled, isPushTokenRegistered)
    }

    override fun toString(): String {
        return "PushNotificationStatus(isUserNotificationsEnabled=$isUserNotificationsEnabled, isPushPermissionGranted=$areNotificationsAllowed, isPushPrivacyFeatureEnabled=$isPushPrivacyFeatureEnabled, isPushTokenRegistered=$isPushTokenRegistered)"
    }
}
