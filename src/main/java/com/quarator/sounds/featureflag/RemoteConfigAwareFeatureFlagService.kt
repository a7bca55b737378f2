package com.quarator.sounds.featureflag

import com.quarator.sounds.config.remote.RemoteConfigService
import app.notifications.storage.PreferenceRepository

/**
 * This service will read a flag's stored state and determine if it should be on or off.
 * The state can be FORCE_ON, FORCE_OFF or REMOTE; REMOTE defers to the flag's remote check.
 */
class RemoteConfigAwareFeatureFlagService(
    private val preferenceRepository: PreferenceRepository,
    private val remoteConfigService: RemoteConfigService,
) {

    /**
     * A flag will take on one of the three values in FlagState and will have a unique name.
     * The state defaults to FORCE_OFF.
     */
    enum class FeatureFlag(
        val title: String,
        val description: String,
        var featureFlagState: FlagState = FlagState.FORCE_OFF
    ) {

        UNIT_TEST(
            title = "Feature Flag for Unit Testing",
            description = "This flag is only here for unit testing purposes."
        , featureFlagState = FlagState.FORCE_OFF),

        IMPRESSIONS_FEATURE(
            title = "Feature Flag for impressions",
            description = "Turning this on means stats are sent when an impression is triggered for the Listen page",
            featureFlagState = FlagState.FORCE_OFF
        ),

    }

    /**
     * All the states a feature flag can take.
     */
    enum class FlagState {
        FORCE_ON,
        FORCE_OFF,
        REMOTE;

        companion object {
            /**
             * A null or unrecognised stored string yields REMOTE, so a missing or corrupt value
             * defers to the remote check.
             */
            fun parse(stateString: String?): FlagState =
                stateString?.let {
                    try {
                        FlagState.valueOf(it)
                    } catch (e: IllegalArgumentException) {
                        REMOTE
                    }
                } ?: REMOTE
        }
    }

    /**
     * Wraps a feature flag together with its remote check.
     */
    class FeatureFlagEntry(val flag: FeatureFlag, val remoteCheck: () -> Boolean) {
        val title = flag.title
        val description = flag.description
        val name = flag.name

        fun getFlagState() = flag.featureFlagState
        fun setFlagState(value: FlagState) {
            // Writes to the enum constant itself, so every entry and service instance sees the new
            // state.
            flag.featureFlagState = value
        }
    }

    /**
     * List of feature flags.
     */
    private val flags = listOf(
        FeatureFlagEntry(FeatureFlag.UNIT_TEST) {
            // Under REMOTE, this flag is on once the remote config has been fetched.
            remoteConfigService.isFetched
        },
        FeatureFlagEntry(FeatureFlag.IMPRESSIONS_FEATURE) {
            // Never true remotely, so only FORCE_ON enables impressions.
            false
        },
    )

    /**
     * Stores a flag's default only when nothing is stored yet, so a saved choice survives
     * restarts.
     */
    init {
        flags.forEach { flag ->
            if (preferenceRepository.getString(flag.name, null) == null) {
                persistDefault(flag)
            }
        }
    }

    private fun readFlagState(flag: FeatureFlag): FlagState {
        val flagState = preferenceRepository.getString(flag.name, null)
        return FlagState.parse(flagState)
    }

    /**
     * Copies each stored state onto its enum constant. The returned entries are new wrappers
     * around the same constants.
     */
    fun refreshFlags(): List<FeatureFlagEntry> {
        return flags.map { featureFlagEntry ->
            val flagState = preferenceRepository.getString(featureFlagEntry.name, null)
            val parsedFlagState = FlagState.parse(flagState)
            featureFlagEntry.setFlagState(parsedFlagState)
            FeatureFlagEntry(featureFlagEntry.flag, featureFlagEntry.remoteCheck)
        }
    }

    fun isEnabled(featureFlag: FeatureFlag) =
        when (readFlagState(featureFlag)) {
            FlagState.FORCE_ON -> true
            FlagState.FORCE_OFF -> false
            // Runs refreshFlags just to find the remote check. A flag absent from the list is
            // treated as off.
            FlagState.REMOTE -> refreshFlags().firstOrNull { it.flag == featureFlag }?.run {
                remoteCheck()
            } ?: false
        }

    fun persistDefault(featureFlag: FeatureFlagEntry) {
        // Stores the enum name, which parse reads back through valueOf.
        preferenceRepository.putString(featureFlag.name, featureFlag.getFlagState().name)
    }

}
