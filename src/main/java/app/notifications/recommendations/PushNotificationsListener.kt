/*
 * Callbacks reporting a settings request and changes to the push-notification enabled and
 * turned-on flags.
 */
package app.notifications.recommendations

interface PushNotificationsListener {
    fun onSettingsRequested()
    fun onPushNotificationsEnabledChanged(arePushNotificationsEnabled: Boolean)
    fun onTurnedOnChanged(isTurnedOn: Boolean)
}
