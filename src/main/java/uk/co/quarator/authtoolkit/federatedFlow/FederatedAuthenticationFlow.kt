/*
 * Decides whether federated authentication is on by letting a local three-state toggle override
 * the remote config flag. It also exposes the remote scope and OTSI flag as values read live from
 * the config.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import app.auth.http.ConfigRepository

class FederatedAuthenticationFlow(private val remoteConfigRepo: ConfigRepository) {
    // Local override of the remotely configured flag; UNSET defers to the remote config
    private var localFeatureToggle: LocalFeatureToggle = LocalFeatureToggle.UNSET
    internal val scope
        get() = remoteConfigRepo.config.scope

    /**
     * The config is reread on every call, so UNSET follows remote changes, while ON or OFF ignores
     * the remote flag until the toggle changes.
     */
    fun isEnabled(): Boolean {
        return when (localFeatureToggle) {
            LocalFeatureToggle.UNSET -> remoteConfigRepo.config.federatedAuthEnabled
            LocalFeatureToggle.ON -> true
            LocalFeatureToggle.OFF -> false
        }
    }

    internal val isOtsiEnabled
        get() = remoteConfigRepo.config.isOtsiEnabled

    /**
     * Passing UNSET hands the decision back to the remote flag.
     */
    fun setLocalFlag(localFeatureToggle: LocalFeatureToggle) {
        this.localFeatureToggle = localFeatureToggle
    }
}
