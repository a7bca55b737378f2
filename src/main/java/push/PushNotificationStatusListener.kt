/*
 * Callback through which tracked push status changes reach interested code.
 */
package push

interface PushNotificationStatusListener {
    fun onStatusChanged(status: PushNotificationStatus)
}
