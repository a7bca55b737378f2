/*
 * Reads the app notification channel strings once at construction and creates the default channel
 * through NotificationHelper.
 */
package app.push

import android.content.Context
import android.content.res.Resources
import app.common2.NotificationHelper

class StringResources(
    private val applicationContext: Context,
    resources: Resources
) {
    val channelName: String = resources.getString(R.string.notification_channel_name_app)
    private val channelDescription: String =
        resources.getString(R.string.notification_channel_description_app)

    fun createChannel() {
        // channelName is passed as the channel id, and channelDescription as the channel's display
        // name.
        NotificationHelper.createDefaultChannel(
            context = applicationContext,
            notificationChannelId = channelName,
            notificationChannelName = channelDescription
        )
    }
}
