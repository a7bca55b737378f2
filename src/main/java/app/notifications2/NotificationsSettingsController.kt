/*
 * Passes new notification settings straight to the shared observable, which republishes them
 * through its state flow.
 */
package app.notifications2

import app.notifications.NotificationSettingsData

class NotificationsSettingsController(private val observable: NotificationsSettingsStateObservable) {

    fun updateSettings(newState: NotificationSettingsData) {
        observable.updateState(newState)
    }

}
