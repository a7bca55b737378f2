/*
 * Registers notification channels. On Android O and later, createChannel registers a
 * low-importance channel and returns a builder tied to that channel's id. On earlier versions it
 * returns a builder without a channel. createDefaultChannel only registers a default-importance
 * channel.
 */
package app.common2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

object NotificationHelper {
    fun createChannel(
        context: Context,
        notificationChannelId: String,
        notificationChannelName: CharSequence
    ): NotificationCompat.Builder {
        return  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val swipehandlerNotifyChanel =
                NotificationChannel(
                    notificationChannelId,
                    notificationChannelName,
                    NotificationManager.IMPORTANCE_LOW
                )
            notificationManager.createNotificationChannel(swipehandlerNotifyChanel)
            NotificationCompat.Builder(context, notificationChannelId)


        } else {
            // Channels do not exist before Android O, so nothing is registered and the id and name
            // go unused.
            NotificationCompat.Builder(context)
        }
    }

    /**
     * Creates the channel without any SDK check, so callers must already be on Android O or later.
     * Returns nothing.
     */
    fun createDefaultChannel(
        context: Context,
        notificationChannelId: String,
        notificationChannelName: CharSequence
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val swipehandlerNotifyChanel =
            NotificationChannel(
                notificationChannelId,
                notificationChannelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        notificationManager.createNotificationChannel(swipehandlerNotifyChanel)

    }
}
