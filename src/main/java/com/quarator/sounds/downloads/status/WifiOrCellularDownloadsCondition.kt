package com.quarator.sounds.downloads.status

import com.quarator.sounds.deviceinfo.NetworkStateService
import com.quarator.sounds.preferences.CellularDownloadsPreferenceService

internal class WifiOrCellularDownloadsCondition(
        private val cellularDownloadsPreferenceService: CellularDownloadsPreferenceService,
        private val networkStateService: NetworkStateService
) : DownloadCondition {
    /**
     * Wi-Fi always satisfies this; on any other network it rests on the cellular downloads
     * preference.
     */
    override fun isSatisfied(): Boolean {
        return networkStateService.isWifiConnected() || cellularDownloadsPreferenceService.isCellularDownloadsEnabled()
    }
}
