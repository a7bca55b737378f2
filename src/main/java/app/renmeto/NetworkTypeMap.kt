/*
 * Maps the device network type onto the stats NetworkType, with WIFI and CELLULAR kept by name.
 */
package app.renmeto

import app.device.NetworkType2

internal fun NetworkType2.toNetworkType() = when(this) {
    NetworkType2.WIFI -> com.quarator.sounds.statscore.model.NetworkType.WIFI
    NetworkType2.CELLULAR -> com.quarator.sounds.statscore.model.NetworkType.CELLULAR
}
