/*
 * Answers the online check by asking the connectivity service whether a network is active.
 */
package app.mapping

import app.device.NetworkConnectivity
import app.playable.NetworkStateDataSource

class NetworkStatusAdapter(
    private val networkStateService: NetworkConnectivity
) : NetworkStateDataSource {
    override fun isOnline(): Boolean {
        return networkStateService.hasActiveNetwork()
    }
}
