/*
 * Decides whether recommendation notifications can be shown. It combines the app-wide notification
 * switch with the recommendations channel's importance, which is checked only on Oreo or later.
 */
package app.notifications.recommendations

import android.app.NotificationManager
import androidx.core.app.NotificationManagerCompat
import app.device.DeviceInfo

class RecommendationsNotificationState(
    private val deviceInformationService: DeviceInfo,
    private val notificationManager: NotificationManagerCompat,
    val recommendationsChannelId: String
) {

    private fun isChannelEnabled(channelId: String): Boolean {
        // A missing channel gives null importance, which is not IMPORTANCE_NONE, so it counts as
        // enabled; only a blocked channel returns false.
        return notificationManager.getNotificationChannel(channelId)?.importance != NotificationManager.IMPORTANCE_NONE
    }

    fun areNotificationsEnabled(): Boolean {
        return notificationManager.areNotificationsEnabled()
    }

    fun canShowRecommendations(): Boolean {
        val channelsEnabled = if (deviceInformationService.isOreoOrLater()) isChannelEnabled(recommendationsChannelId) else true
        return notificationManager.areNotificationsEnabled() && channelsEnabled
    }

}
