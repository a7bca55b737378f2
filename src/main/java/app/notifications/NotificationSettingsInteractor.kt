/*
 * Thin layer over a NotificationSettingsDataSource that reads its three flags into one
 * NotificationSettingsData and forwards push toggle changes to it.
 */
package app.notifications

class NotificationSettingsInteractor(
    private val notificationsSettingsDataSource: NotificationSettingsDataSource
) {

    private val notificationsEnabled: Boolean
        get() = notificationsSettingsDataSource.notificationsEnabled

    private val pushNotificationsEnabled: Boolean
        get() = notificationsSettingsDataSource.pushNotificationsEnabled

    private val recommendationPushNotificationsEnabled: Boolean
        get() = notificationsSettingsDataSource.recommendationPushNotificationsEnabled

    /**
     * Each flag is read fresh from the data source through the private getters on every call, so
     * no value is cached between calls.
     */
    fun getSettings() = NotificationSettingsData(
        areNotificationsEnabled = notificationsEnabled,
        arePushNotificationsEnabled = pushNotificationsEnabled,
        areRecommendationPushNotificationsEnabled = recommendationPushNotificationsEnabled
    )

    fun setPushNotificationsEnabled(isEnabled: Boolean) {
        notificationsSettingsDataSource.pushNotificationsEnabled = isEnabled
    }
}
