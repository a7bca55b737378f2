/*
 * Listens for the app's notification-dismiss broadcast and runs a callback; createPendingIntent
 * builds the matching broadcast for a notification's delete action. register must run before
 * unregister, which calls the lambda register stores and otherwise fails on the uninitialized
 * lateinit field.
 */
package app.mediaservice

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import app.common2.PendingIntentFlags
import com.quarator.sounds.SoundsApplication

class NotificationDismissReceiver(private val callback: () -> Unit) : BroadcastReceiver() {
	private lateinit var unregisterFn: () -> Unit

	@SuppressLint("UnspecifiedRegisterReceiverFlag")
	fun register(application: SoundsApplication) {
		IntentFilter().apply {
			addAction(ACTION)

			unregisterFn = { application.applicationContext.unregisterReceiver(this@NotificationDismissReceiver) }

			// From API 33 the receiver is registered as not exported, so only broadcasts from
			// within the app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				application.applicationContext.registerReceiver(this@NotificationDismissReceiver, this, Context.RECEIVER_NOT_EXPORTED)
			} else {
				application.applicationContext.registerReceiver(this@NotificationDismissReceiver, this)
			}
		}
	}

	fun unregister() = unregisterFn()

	override fun onReceive(context: Context, intent: Intent) {
		// Intents not addressed to this package are ignored.
		if (intent.getPackage() != "com.quarator.sounds") return
		callback()
	}

	companion object {
		private const val ACTION = "MediaServiceNotificationDismiss"

		fun createPendingIntent(context: Context): PendingIntent {
			val intent = Intent()

			intent.setPackage("com.quarator.sounds")
			intent.setAction(ACTION)

			// Request code 101 identifies this pending intent.
			return PendingIntent.getBroadcast(
				context, 101, intent, PendingIntentFlags.pendingIntentFlags()
			)
		}
	}
}
