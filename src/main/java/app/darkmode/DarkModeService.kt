package app.darkmode

import app.theme2.DarkModeSettings
import app.theme2.ThemeMode
import com.quarator.sounds.darkmode.DarkModeStatus

/**
 * Stores the dark mode setting and applies it through applyMode. With the device setting, the
 * status follows whether the system is in night mode when asked.
 */
class DarkModeService(
    private val darkModeSettings: DarkModeSettings,
    private val applyMode: (ThemeMode) -> Unit,
    private val isSystemInDarkMode: () -> Boolean
) {
    fun getDarkModeSetting(): ThemeMode = darkModeSettings.getDarkMode()

    fun setDarkModeSetting(value: ThemeMode) {
        darkModeSettings.setDarkMode(value)
        applyMode(value)
    }

    fun getDarkModeStatus(setting: ThemeMode): DarkModeStatus = when (setting) {
        ThemeMode.LIGHT -> DarkModeStatus.DARK_MODE_LIGHT
        ThemeMode.DARK -> DarkModeStatus.DARK_MODE_DARK
        ThemeMode.USE_DEVICE_SETTINGS ->
            if (isSystemInDarkMode()) DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE
            else DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE
    }
}
