/*
 * Forwards each broadcast it receives to an optional callback, which gets no details of the new
 * connection state and is skipped while unset.
 */
package app.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

class ConnectivityChangeReceiver : BroadcastReceiver() {

    var onConnectivityChanged: (() -> Unit)? = null

    /**
     * Nothing arrives until this registers the receiver for connectivity-change broadcasts with
     * the given context.
     */
    fun register(context: Context) {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        onConnectivityChanged?.invoke()
    }
}
