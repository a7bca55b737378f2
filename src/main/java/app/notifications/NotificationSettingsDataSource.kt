/*
 * Read access to the notification toggles; only the push setting can be written.
 */
package app.notifications

interface NotificationSettingsDataSource {

    val notificationsEnabled: Boolean

    var pushNotificationsEnabled: Boolean

    val recommendationPushNotificationsEnabled: Boolean
}
