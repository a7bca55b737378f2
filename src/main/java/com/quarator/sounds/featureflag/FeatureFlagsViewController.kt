/*
 * Binds the view at construction to the view model's local and remote flag lists, with callbacks
 * that send each toggle back to the view model.
 */
package com.quarator.sounds.featureflag

class FeatureFlagsViewController(
    private val featureFlagsViewModel: FeatureFlagViewModel,
    featureFlagsView: FeatureFlagsView,
) {

    init {
        featureFlagsView.bind(
            featureFlagsViewModel.localFlags,
            { option, enabled -> featureFlagsViewModel.setLocalFlagEnabled(option, enabled) },
            featureFlagsViewModel.remoteFlags,
            { option, state -> featureFlagsViewModel.setRemoteFlagState(option, state) }
        )
    }

}
