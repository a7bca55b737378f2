package failover

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import uk.co.quarator.smpan.CompletionSource

/**
 * When a failed connection may be replaced by the next one.
 */
object FailoverRules {

    /**
     * Fails over once the device has a network: at once when it has one, otherwise as soon as one
     * becomes available.
     */
    fun create(context: Context): CompletionSource = NetworkAvailableRule(context.applicationContext)

    private class NetworkAvailableRule(private val context: Context) : CompletionSource {
        override fun setCallback(callback: CompletionSource.Completion) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager.activeNetwork != null) {
                callback.onComplete()
                return
            }
            connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    connectivityManager.unregisterNetworkCallback(this)
                    callback.onComplete()
                }
            })
        }
    }
}
