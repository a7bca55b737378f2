/*
 * Publishes the stored settings to the controller, then reports the push-enabled flag as a stats
 * event.
 */
package app.notifications.settings

import app.notifications.NotificationSettingsInteractor
import app.notifications.recommendations.PushNotificationsListener
import app.notifications2.NotificationsSettingsController

class NotificationsSettingsRefresher(
        private val statePublisher: NotificationsSettingsController,
        private val repository: NotificationSettingsInteractor,
        private val eventReporter: PushNotificationsListener
) {
    fun refresh() {
        statePublisher.updateSettings(repository.getSettings())
        // Reports arePushNotificationsEnabled, not the recommendation flag that the toggle flips.
        eventReporter.onPushNotificationsEnabledChanged(repository.getSettings().arePushNotificationsEnabled)
    }
}
