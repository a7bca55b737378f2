/*
 * Reports whether the user allows this app's notifications, asked afresh on every call.
 */
package app.sounds.ui

import android.content.Context

import androidx.core.app.NotificationManagerCompat

class NotificationsEnabledCheck(private val context: Context) : () -> Boolean {
    override fun invoke() = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
