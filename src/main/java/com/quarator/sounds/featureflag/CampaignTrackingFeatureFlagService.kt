/*
 * Tracks the campaign tracking flag from remote config, starting from the current config and
 * following config holder updates.
 */
package com.quarator.sounds.featureflag

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal

class CampaignTrackingFeatureFlagService(remoteConfigService: RemoteConfigService) {
    val enabledChanges: Observable<Unit> = Signal()

    var enabled = remoteConfigService.currentConfig.campaignTracking.enabled
        private set

    init {
        remoteConfigService.configHolder.addListener { set(it.campaignTracking.enabled) }
    }

    private fun set(value: Boolean) {
        // Emits only on an actual change, so repeated identical config updates don't notify
        // enabledChanges listeners.
        if (enabled != value) {
            enabled = value
            enabledChanges.emit(Unit)
        }
    }
}
