/*
 * Builds a DarkModeService wired to the app's night-mode handling. One callback maps the chosen
 * ThemeMode to an AppCompatDelegate night mode and applies it through the main handler. A second
 * lambda reports whether the current resource configuration is in night mode, and it reads the
 * configuration each time it is called.
 */
package app.container

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import app.darkmode.DarkModeService
import app.theme2.DarkModeSettings
import app.theme2.ThemeMode

class DarkModeController(
    private val darkModeSettingPersistenceService: DarkModeSettings,
    private val resources: Resources,
    private val mainHandler: Handler
) {
    fun createDarkModeSetting(): DarkModeService {
        return DarkModeService(
            darkModeSettingPersistenceService,
            { darkModeSetting ->
                mainHandler.post {
                    // The when is used as an expression over the enum, so it must stay exhaustive:
                    // adding a ThemeMode value fails to compile until it is mapped here.
                    val mode = when (darkModeSetting) {
                        ThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                        ThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
                        ThemeMode.USE_DEVICE_SETTINGS -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    }
                    AppCompatDelegate.setDefaultNightMode(mode)
                }
            },
            { (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES }
        )
    }

}
