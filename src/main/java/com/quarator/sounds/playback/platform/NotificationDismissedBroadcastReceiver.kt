/*
 * Listens for the broadcast that the playback notification's delete intent fires, and invokes the
 * callback. createDismissIntent builds that intent with the matching action and package. register
 * must be called before unregister.
 */
package com.quarator.sounds.playback.platform

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.quarator.sounds.SoundsApplication

class NotificationDismissedBroadcastReceiver(
    private val callback: () -> Unit
) : BroadcastReceiver() {

    private lateinit var unregisterFn: () -> Unit

    fun register(application: SoundsApplication) {
        val filter = IntentFilter()
        filter.addAction("MediaServiceNotificationDismiss")
        // unregisterFn is lateinit, so calling unregister before register throws
        // UninitializedPropertyAccessException.
        unregisterFn = { application.applicationContext.unregisterReceiver(this) }
        application.applicationContext.registerReceiver(this, filter)
    }

    fun unregister() {
        unregisterFn()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without the app's package set are ignored; createDismissIntent sets that
        // package.
        if (intent.`package` != "com.quarator.sounds") {
            return
        }
        callback()
    }

    companion object {
        fun createDismissIntent(context: Context): PendingIntent {
            val intent = Intent()
            intent.setPackage("com.quarator.sounds")
            intent.action = "MediaServiceNotificationDismiss"
            return PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }
    }
}
