/*
 * Shows and clears a single download notification through the Android notification manager,
 * implementing DownloadNotificationView. Each show method builds a fresh builder with shared
 * defaults (channel, tap intent to the main activity, accent colour, app icon), applies
 * state-specific content, then posts it under the same Download id. Because the id never changes,
 * each call replaces whatever was shown before, and cancel removes it.
 */
package app.download2

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.common2.NotificationHelper
import app.mediaservice.NotificationChannelId
import app.mediaservice.NotificationRequestCode
import com.quarator.sounds.R
import com.quarator.sounds.ui.activity.MainActivity

class AndroidDownloadNotificationView(applicationContext: Context) : DownloadNotificationView {
    private val notificationManager: NotificationManager
    private val context: Context = applicationContext

    init {
        notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun showDownloading() {
        val notificationBuilder = createNotificationBuilder()
        applyDownloadingContent(notificationBuilder)
        val notification = notificationBuilder.build()
        notificationManager.notify(NotificationChannelId.Download.id, notification)
    }

    override fun showDownloaded(text: String) {
        val notificationBuilder = createNotificationBuilder()
        applyDownloadedContent(notificationBuilder, text)
        val notification = notificationBuilder.build()
        notificationManager.notify(NotificationChannelId.Download.id, notification)
    }

    override fun cancel() {
        notificationManager.cancel(NotificationChannelId.Download.id)
    }

    /**
     * Defaults shared by both states; the small icon set here stays on the downloaded notification
     * and is replaced while downloading.
     */
    private fun createNotificationBuilder(): NotificationCompat.Builder {
        val notificationBuilder = NotificationHelper
            .createChannel(context, NotificationChannelId.Download.channelId, context.getText(R.string.media_name))
            .setContentIntent(MainActivity.Companion.createPendingIntent(context, NotificationRequestCode.MAIN_ACTION.requestCode))
            .setColor(ContextCompat.getColor(context, R.color.sounds_purple))
            .setSmallIcon(R.drawable.ic_sounds_app_icon)
        return notificationBuilder
    }

    /**
     * Ongoing keeps the in-progress notification from being swiped away; no title is set, only the
     * downloading text.
     */
    private fun applyDownloadingContent(notificationBuilder: NotificationCompat.Builder) {
        val subText = context.resources.getString(R.string.notification_text_downloading)

        notificationBuilder
            .setContentText(subText)
            .setSmallIcon(R.drawable.ic_download_notification_downloading_24px)
            .setOngoing(true)
    }

    /**
     * The title is the fixed downloaded string and the body is the caller's text (the presenter
     * passes the download's primary title); auto-cancel dismisses it on tap and clearing ongoing
     * lets the user swipe it away.
     */
    private fun applyDownloadedContent(notificationBuilder: NotificationCompat.Builder, text: String) {
        val title = context.resources.getString(R.string.notification_text_downloaded)

        notificationBuilder
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setOngoing(false)
    }
}
