/*
 * Fills the injected NotificationCompat.Builder with the small icon, public lock-screen
 * visibility, a default text string and a tap intent that opens MainActivity, then builds it. The
 * builder is changed in place, so anything set on it earlier and not overwritten here carries into
 * the result.
 */
package app.mediaservice

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.quarator.sounds.ui.activity.MainActivity

class MainNotificationBuilder(
    private val context: Context,
    private val notificationBuilder: NotificationCompat.Builder

) {

    fun build(): Notification {
        MediaStyle()
            .setShowActionsInCompactView(0)

        notificationBuilder
            .setSmallIcon(R.drawable.ic_notification)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentText(context.getText(R.string.app_main_service_notification_default_text))
            .setContentIntent(
                MainActivity.createPendingIntent(
                    context,
                    NotificationRequestCodes.MAIN_ACTION.requestCode
                )
            )
        return notificationBuilder.build()
    }
}
