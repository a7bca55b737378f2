package app.featureflags

import app.notifications.storage.PreferenceRepository

/**
 * Serves the debug flags. A flag's state is stored under its name, so a toggle survives a
 * restart; a flag with nothing stored reads defaultEnabled.
 */
class LocalFeatureFlagService(
    private val defaultEnabled: Boolean,
    private val preferenceRepository: PreferenceRepository
) {

    /**
     * Each read copies the stored states into the flags, so the list shows what isEnabled answers.
     */
    fun getFlags(): List<LocalFeatureFlag> = DebugFeatureFlag.values().map { flag ->
        flag.isEnabled = preferenceRepository.getBoolean(flag.name, defaultEnabled)
        flag
    }

    fun isEnabled(flag: LocalFeatureFlag): Boolean = preferenceRepository.getBoolean(flag.name, defaultEnabled)

    /**
     * Stores the flag's isEnabled as the state of the debug flag with the same name.
     */
    fun updateFlag(flag: LocalFeatureFlag) {
        preferenceRepository.putBoolean(flag.name, flag.isEnabled)
        DebugFeatureFlag.values().firstOrNull { it.name == flag.name }?.isEnabled = flag.isEnabled
    }
}
