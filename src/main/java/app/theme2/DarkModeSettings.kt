/*
 * Stores the app's dark mode choice as an integer preference and translates it to and from
 * ThemeMode. When nothing is stored, getDarkMode falls back to following the system on Android 10
 * or later and to light mode on older devices.
 */
package app.theme2

import app.device.DeviceInfo
import app.notifications.storage.PreferenceRepository

class DarkModeSettings(
    private val preferenceRepository: PreferenceRepository,
    private val deviceInformationService: DeviceInfo,
) {

    /**
     * These codes are what is persisted under DARK_MODE_SETTING, so changing them would
     * reinterpret values already stored.
     */
    companion object {
        private const val DARK_MODE_SETTING = "DARK_MODE_SETTING"
        private const val MODE_NIGHT_FOLLOW_SYSTEM = 0
        private const val MODE_NIGHT_NO = 1
        private const val MODE_NIGHT_YES = 2
    }

    fun getDarkMode(): ThemeMode {
        val default = if (deviceInformationService.isAndroid10OrLater()) {
            MODE_NIGHT_FOLLOW_SYSTEM
        } else {
            MODE_NIGHT_NO
        }
        // Any stored value other than 1 or 2 gives USE_DEVICE_SETTINGS. For example, 5 maps there,
        // and so does 0. On a pre-Android-10 device with nothing stored, the default of 1 gives
        // LIGHT.
        return when (preferenceRepository.getInt(DARK_MODE_SETTING, default)) {
            MODE_NIGHT_NO -> {
                ThemeMode.LIGHT
            }
            MODE_NIGHT_YES -> {
                ThemeMode.DARK
            }
            else -> {
                // MODE_NIGHT_FOLLOW_SYSTEM
                ThemeMode.USE_DEVICE_SETTINGS
            }
        }
    }

    /**
     * Each ThemeMode writes its own code, so reading back with getDarkMode returns the same mode.
     */
    fun setDarkMode(value: ThemeMode) {
        when (value) {
            ThemeMode.USE_DEVICE_SETTINGS -> {
                preferenceRepository.putInt(DARK_MODE_SETTING, MODE_NIGHT_FOLLOW_SYSTEM)
            }
            ThemeMode.LIGHT -> {
                preferenceRepository.putInt(DARK_MODE_SETTING, MODE_NIGHT_NO)
            }
            ThemeMode.DARK -> {
                preferenceRepository.putInt(DARK_MODE_SETTING, MODE_NIGHT_YES)
            }
        }
    }
}
