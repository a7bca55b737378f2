/*
 * Maps the device network type, WIFI or CELLULAR, to the stats value of the same name.
 */
package com.quarator.sounds.stats.mapping

import com.quarator.sounds.deviceinfo.NetworkType
import com.quarator.sounds.stats.NetworkType as StatsNetworkType

object NetworkTypeMapper {
    fun map(networkType: NetworkType): StatsNetworkType = when (networkType) {
        NetworkType.WIFI -> StatsNetworkType.WIFI
        NetworkType.CELLULAR -> StatsNetworkType.CELLULAR
    }
}
