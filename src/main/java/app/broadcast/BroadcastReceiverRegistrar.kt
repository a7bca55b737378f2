package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Registers a receiver with the application context for the given actions, and takes it off
 * again.
 */
class BroadcastReceiverRegistrar(context: Context) {
    private val context: Context = context.applicationContext ?: context

    fun register(receiver: BroadcastReceiver, actions: List<String>) {
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
    }

    fun unregister(receiver: BroadcastReceiver) {
        context.unregisterReceiver(receiver)
    }
}
