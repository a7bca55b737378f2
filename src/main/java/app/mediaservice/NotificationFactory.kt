/*
 * Builds the two playback notification helpers, each on the playback notification channel created
 * from the application context. createMediaNotification passes the channel, session token, current
 * player state and the image, device and playback services to PlaybackNotificationManager, while
 * createNotificationHelper gives only the context and channel to MainNotificationBuilder.
 */
package app.mediaservice

import android.app.NotificationManager
import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import app.common2.NotificationHelper
import app.device.DeviceInfo
import app.image3.ImageLoader
import app.playback.model.PlayerState
import app.playback5.PlaybackController
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication

class NotificationFactory(
    private val application: SoundsApplication,
    private val notificationManager: NotificationManager
) {
    fun createMediaNotification(sessionToken: MediaSessionCompat.Token?, playbackState: PlayerState, imageService: ImageLoader, deviceInformationService: DeviceInfo, playbackService: PlaybackController): PlaybackNotificationManager {
        val context = application.applicationContext

        // Both methods pass the same channel id and name, so both helpers post to one channel.
        val channel = NotificationHelper.createChannel(context, NotificationChannelId.Playback.channelId, context.getString(R.string.channel_name_playback))

        return PlaybackNotificationManager(application, notificationManager, channel, sessionToken, playbackState, imageService, deviceInformationService, playbackService)
    }

    fun createNotificationHelper(): MainNotificationBuilder {
        val context = application.applicationContext

        val channel = NotificationHelper.createChannel(context, NotificationChannelId.Playback.channelId, context.getString(R.string.channel_name_playback))

        return MainNotificationBuilder(context, channel)
    }
}
