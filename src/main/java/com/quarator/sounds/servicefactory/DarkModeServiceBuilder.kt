/*
 * Assembles a DarkModeService from the persisted setting, a callback that maps a ThemeMode to an
 * AppCompatDelegate night mode and applies it on mainHandler's thread, and a check of the current
 * configuration's night bit.
 */
package com.quarator.sounds.servicefactory

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import app.darkmode.DarkModeService
import app.theme2.DarkModeSettings
import app.theme2.ThemeMode

class DarkModeServiceBuilder(
    private val darkModeSettingPersistenceService: DarkModeSettings,
    private val resources: Resources,
    private val mainHandler: Handler
) {

    /**
     * The second lambda masks uiMode with UI_MODE_NIGHT_MASK so only the night bits are compared;
     * any other night value, such as UI_MODE_NIGHT_NO, yields false.
     */
    fun createDarkModeService() = DarkModeService(
        darkModeSettingPersistenceService,
        { nightMode ->
            mainHandler.post {
                // The when has no else, so a new ThemeMode value must be mapped here before
                // this compiles.
                val nightModeIntDefinition = when (nightMode) {
                    ThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                    ThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
                    ThemeMode.USE_DEVICE_SETTINGS -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }
                AppCompatDelegate.setDefaultNightMode(nightModeIntDefinition)
            }
        },
        {
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
    )
}
