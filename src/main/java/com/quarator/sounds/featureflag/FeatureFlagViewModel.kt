package com.quarator.sounds.featureflag

import androidx.lifecycle.ViewModel

/**
 * Serves the debug screen's two flag lists: the local flags, kept on their enum constants, and
 * the remote-config-aware flags, whose chosen state is stored by the service.
 */
class FeatureFlagViewModel(
    private val featureFlagService: RemoteConfigAwareFeatureFlagService,
) : ViewModel() {

    val localFlags: List<LocalFeatureFlag> = LocalFeatureFlag.values().toList()

    val remoteFlags: List<RemoteConfigAwareFeatureFlagService.FeatureFlagEntry>
        get() = featureFlagService.refreshFlags()

    fun setLocalFlagEnabled(flag: LocalFeatureFlag, enabled: Boolean) {
        flag.enabled = enabled
    }

    fun setRemoteFlagState(
        flag: RemoteConfigAwareFeatureFlagService.FeatureFlagEntry,
        state: RemoteConfigAwareFeatureFlagService.FlagState,
    ) {
        flag.setFlagState(state)
        featureFlagService.persistDefault(flag)
    }
}
