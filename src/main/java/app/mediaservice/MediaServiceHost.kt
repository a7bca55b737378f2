/*
 * Operations a media service exposes to its helpers: browse-tree change notices, the session
 * token, broadcast receivers, the foreground notification and stopping itself. Callers work
 * through this interface instead of a service class.
 */
package app.mediaservice

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.media.session.MediaSessionCompat

interface MediaServiceHost {
	fun notifyChildrenChanged(parentId: String)
	fun setSessionToken(token: MediaSessionCompat.Token)
	fun registerReceiver(receiver: BroadcastReceiver, intentFilter: IntentFilter): Intent?
	fun stopSelf()
	fun showNotification(notificationId: Int, notification: Notification)
	fun unregisterReceiver(receiver: BroadcastReceiver)
	fun stopForeground(removeNotification: Boolean)
}
