/*
 * Flips the recommendation push flag. It reads the current settings, inverts the flag, persists
 * it, publishes the updated copy and reports the new value.
 */
package app.notifications.settings

import app.notifications.NotificationSettingsInteractor
import app.notifications.recommendations.PushNotificationsListener
import app.notifications2.NotificationsSettingsController

class NotificationsSettingsToggle(private val repository: NotificationSettingsInteractor,
                                  private val statePublisher: NotificationsSettingsController,
                                  private val eventReporter: PushNotificationsListener
) {

    fun toggle() {

        val currentSettings = repository.getSettings()
        // Example: if the flag is true, newState is false, so false is saved, the copy holding
        // false is published, and onTurnedOnChanged(false) is reported.
        val newState = !currentSettings.areRecommendationPushNotificationsEnabled
        // Only the toggled flag changes, the other settings are kept
        val newSettings = currentSettings.copy(areRecommendationPushNotificationsEnabled = newState)

        repository.setPushNotificationsEnabled(newState)
        statePublisher.updateSettings(newSettings)
        eventReporter.onTurnedOnChanged(newState)
    }
}
