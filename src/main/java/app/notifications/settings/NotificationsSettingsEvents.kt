/*
 * Forwards a settings-screen request to the listener as one stats event.
 */
package app.notifications.settings

import app.notifications.recommendations.PushNotificationsListener

class NotificationsSettingsEvents(private val eventReporter: PushNotificationsListener) {

    fun report() {
        eventReporter.onSettingsRequested()
    }
}
