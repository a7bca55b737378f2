/*
 * Reports network state from ConnectivityManager's active network info.
 */
package app.device

import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.playback11.WifiStateProvider

class NetworkConnectivity(private val connectivityManager: ConnectivityManager) : WifiStateProvider {

    /**
     * A Wi-Fi network that is still CONNECTING counts as connected. No active network, or any
     * other type or state, gives false.
     */
    override fun isWifiConnected(): Boolean {
        val activeNetwork = connectivityManager.activeNetworkInfo ?: return false
        return activeNetwork.type == ConnectivityManager.TYPE_WIFI &&
                (activeNetwork.state == NetworkInfo.State.CONNECTING ||
                        activeNetwork.state == NetworkInfo.State.CONNECTED)
    }

    /**
     * True whenever any active network exists, whatever its type or state.
     */
    fun hasActiveNetwork() = connectivityManager.activeNetworkInfo != null
}
