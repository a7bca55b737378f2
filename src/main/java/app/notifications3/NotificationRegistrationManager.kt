/*
 * Contract for checking and requesting push notification device registration.
 */
package app.notifications3

interface NotificationRegistrationManager {
    fun isRegistered(): Boolean
    fun register(notificationRegistrationCallback: NotificationRegistrationCallback)
}
