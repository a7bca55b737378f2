package com.quarator.sounds.featureflag

/**
 * Shows the local and the remote flags, and hands each user change to the matching callback.
 */
interface FeatureFlagsView {
    fun bind(
        localFlags: List<LocalFeatureFlag>,
        onLocalFlagChanged: (LocalFeatureFlag, Boolean) -> Unit,
        remoteFlags: List<RemoteConfigAwareFeatureFlagService.FeatureFlagEntry>,
        onRemoteFlagChanged: (RemoteConfigAwareFeatureFlagService.FeatureFlagEntry, RemoteConfigAwareFeatureFlagService.FlagState) -> Unit,
    )
}
