/*
 * Decides whether each remote-config-aware flag is on by combining a stored override string with a
 * live remote config check. Construction seeds missing preferences with each flag's default state.
 * After that, isEnabled reads the stored value, parses it into FORCE_ON, FORCE_OFF or REMOTE, and
 * runs the flag's remote config lambda only for REMOTE. The preference repository is the shared
 * state, with flag names as keys and OverrideState names as values, so any writer of those keys
 * changes the result of the next call.
 */
package app.featureflags

import app.featureflags.FeatureFlagManager.OverrideState.FORCE_OFF
import app.featureflags.FeatureFlagManager.OverrideState.FORCE_ON
import app.featureflags.FeatureFlagManager.OverrideState.REMOTE
import app.featureflags.RemoteFeatureFlag.COMMERCIAL_LINKS
import app.featureflags.RemoteFeatureFlag.COMPOSE_EPISODE_DETAIL
import app.featureflags.RemoteFeatureFlag.DISCONTINUE_LISTENING
import app.featureflags.RemoteFeatureFlag.JWT_FOR_LIVE_STREAMS
import app.featureflags.RemoteFeatureFlag.PAM_CTA_POSITION_FROM_REMOTE
import app.notifications.storage.PreferenceRepository
import com.quarator.sounds.config.remote.RemoteConfigService

class FeatureFlagManager(private val preferenceRepository: PreferenceRepository,
                         private val remoteConfigService: RemoteConfigService
) {

    /**
     * Each lambda reads remoteConfigService.config when it is invoked, so a check sees the config
     * current at that moment rather than at construction.
     */
    private val flags = mutableListOf<FlagState>(
        FlagState(COMMERCIAL_LINKS) { remoteConfigService.config.tracksConfig.commercialLinksEnabled },
        FlagState(COMPOSE_EPISODE_DETAIL) { remoteConfigService.config.composeEpisodeDetailPage.enabled },
        FlagState(JWT_FOR_LIVE_STREAMS) { remoteConfigService.config.jwtLiveStreams.enabled },
        FlagState(DISCONTINUE_LISTENING) { remoteConfigService.config.discontinueListening.enabled },
        FlagState(PAM_CTA_POSITION_FROM_REMOTE) { remoteConfigService.config.torlaRoConfig.enabled },

        // add pairs of flag to boolean check for Remote config enabled
    )

    // Refreshes each flag's override state from the stored preference before copying it
    val flagStates: List<FlagState>
        get() {
            // Each access builds new FlagState objects, but they wrap the same featureFlag and
            // remoteCheck, so setState on a copy affects the same flag object.
            return flags.map { flagState ->
                flagState.setState(OverrideState.parse(preferenceRepository.getString(flagState.name, null)))
                FlagState(flagState.featureFlag, flagState.remoteCheck)
            }
        }

    /**
     * Only absent keys are seeded; a stored value is never overwritten here, even one that parse
     * cannot read.
     */
    init {
        flags.forEach {
            val currentValue = preferenceRepository.getString(it.name, null)
            if(currentValue == null) {
                resetPreference(it.featureFlag)
            }
        }
    }

    /**
     * Example: a stored "FORCE_OFF" gives false whatever the remote config says, and a stored
     * "REMOTE" or unreadable value runs the remote check. A flag missing from the list gives
     * false. The REMOTE branch goes through flagStates, which re-reads every flag's preference as
     * a side effect.
     */
    fun isEnabled(featureFlag : RemoteConfigAwareFeatureFlag) : Boolean {
        return when(currentState(featureFlag)){
            FORCE_ON -> true
            FORCE_OFF -> false
            REMOTE -> flagStates
                .firstOrNull { flag -> flag.featureFlag == featureFlag }
                ?.remoteCheck
                ?.invoke() ?: false
        }
    }

    /**
     * Reads the preference on every call with no caching, so an override written elsewhere takes
     * effect on the next check.
     */
    private fun currentState(featureFlag: RemoteConfigAwareFeatureFlag): OverrideState {
        val currentValue = preferenceRepository.getString(featureFlag.name, null)
        return OverrideState.parse(currentValue)
    }

    /**
     * Writes the name of the flag's defaultState under the flag's name, which is the key that
     * currentState and parse read back.
     */
    fun resetPreference(featureFlag: RemoteConfigAwareFeatureFlag) {
        preferenceRepository.putString(featureFlag.name, featureFlag.defaultState.name)
    }

    enum class OverrideState {
        FORCE_ON,
        FORCE_OFF,
        REMOTE;
        companion object {
            /**
             * valueOf matches case-sensitively, so "force_on", an empty string or null all fall
             * back to REMOTE instead of throwing.
             */
            fun parse(preference: String?): OverrideState {
                return if(preference != null){
                    try {
                        valueOf(preference)
                    } catch (exception: IllegalArgumentException){
                        REMOTE
                    }
                } else {
                    REMOTE
                }
            }
        }
    }

    /**
     * isDefaultEnabled, description, name and title are read once at construction and do not
     * follow later changes to the flag.
     */
    class FlagState(val featureFlag: RemoteConfigAwareFeatureFlag, val remoteCheck: () -> Boolean) {

        val isDefaultEnabled : Boolean = featureFlag.isDefaultEnabled()
        val description : String = featureFlag.description
        val name : String = featureFlag.name
        val title: String = featureFlag.title

        fun setState(value : OverrideState){
            featureFlag.setOverrideState(value)
        }
    }
}
