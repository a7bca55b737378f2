/*
 * Met when Wi-Fi is connected or the cellular-downloads preference is on. It does not check that a
 * network exists, which NetworkAvailableCondition covers alongside it in the manager.
 */
package com.quarator.sounds.downloads.status

import app.download4.DownloadCondition
import app.device.NetworkConnectivity
import app.notifications.storage.CellularDownloadsPreferences

internal class WifiOrCellularDownloadsCondition(
        private val cellularDownloadsPreferenceService: CellularDownloadsPreferences,
        private val networkStateService: NetworkConnectivity
) : DownloadCondition {
    override fun isSatisfied(): Boolean {
        return networkStateService.isWifiConnected() || cellularDownloadsPreferenceService.isCellularDownloads
    }
}
