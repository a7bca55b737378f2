/*
 * Adds playback control buttons to a notification builder: createPendingIntent turns a
 * PlaybackCommand into a broadcast PendingIntent, and addAction attaches that intent with a
 * localized label.
 */
package app.mediaservice

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import app.common2.PendingIntentFlags

class NotificationActionBuilder(private val context: Context, private val notificationBuilder: NotificationCompat.Builder) {
    fun addAction(iconRes: Int, stringRes: Int, intent: PendingIntent?) {
        // A null intent adds no button.
        if (intent != null) {
            notificationBuilder.addAction(NotificationCompat.Action(iconRes, context.getString(stringRes), intent))
        }
    }

    fun createPendingIntent(playbackCommand: PlaybackCommand, requestCodeParameter: Int): PendingIntent? {
        val intent = PlaybackIntents.createIntent(playbackCommand)
        // Distinct request codes keep PendingIntents for different commands from replacing each
        // other when their intents compare equal.
        return PendingIntent.getBroadcast(context, requestCodeParameter, intent, PendingIntentFlags.pendingIntentMutableFlags())
    }
}
