package com.quarator.sounds.downloads.status

import com.quarator.sounds.deviceinfo.NetworkStateService

/**
 * Satisfied whenever the service reports any network, whatever its type.
 */
internal class NetworkAvailableCondition(private val networkStateService: NetworkStateService) : DownloadCondition {
    override fun isSatisfied(): Boolean = networkStateService.isNetworkAvailable()
}
