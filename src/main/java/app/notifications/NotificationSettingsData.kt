/*
 * Immutable snapshot of the three notification toggles, grouped together for callers.
 */
package app.notifications

data class NotificationSettingsData(
    val areNotificationsEnabled: Boolean,
    val arePushNotificationsEnabled: Boolean,
    val areRecommendationPushNotificationsEnabled: Boolean
)
