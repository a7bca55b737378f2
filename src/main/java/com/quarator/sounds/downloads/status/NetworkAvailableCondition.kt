/*
 * A download condition that is met whenever the connectivity service reports any active network.
 */
package com.quarator.sounds.downloads.status

import app.download4.DownloadCondition
import app.device.NetworkConnectivity

internal class NetworkAvailableCondition(private val networkStateService: NetworkConnectivity) : DownloadCondition {
    override fun isSatisfied(): Boolean = networkStateService.hasActiveNetwork()
}
