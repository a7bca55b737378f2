/*
 * Adapts a MediaBrowserServiceCompat to the MediaServiceHost interface by forwarding each call to
 * the wrapped service, so callers depend on the interface rather than on the service class.
 */
package app.mediaservice

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat

class MediaServiceAdapter(private val service: MediaBrowserServiceCompat): MediaServiceHost {

    // region MediaBrowserServiceCompat interface
    override fun notifyChildrenChanged(parentId: String) {
        service.notifyChildrenChanged(parentId)
    }

    override fun setSessionToken(token: MediaSessionCompat.Token) {
        service.setSessionToken(token)
    }
    // endregion

    // region Wrappers around service
    override fun registerReceiver(receiver: BroadcastReceiver, intentFilter: IntentFilter): Intent? {
        return service.registerReceiver(receiver, intentFilter)
    }

    override fun stopSelf() {
        service.stopSelf()
    }

    /**
     * Showing the notification here promotes the service to the foreground; on Android 12 and
     * later this can throw while the app is in the background, which runForeground guards against.
     */
    override fun showNotification(notificationId: Int, notification: Notification) {
        service.startForeground(notificationId, notification)
    }

    override fun unregisterReceiver(receiver: BroadcastReceiver) {
        service.unregisterReceiver(receiver)
    }

    /**
     * Leaves the foreground state only; the service keeps running until stopSelf, and the flag
     * decides whether the notification is removed as well.
     */
    override fun stopForeground(removeNotification: Boolean) {
        service.stopForeground(removeNotification)
    }
    // endregion

}
