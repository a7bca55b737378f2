package com.quarator.sounds.servicefactory

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import com.quarator.sounds.darkmode.DarkModeService
import com.quarator.sounds.prefsandsettings.darkmode.DarkModeSetting
import com.quarator.sounds.prefsandsettings.darkmode.DarkModeSettingPersistenceService

/**
 * Turns DarkModeService callbacks into AppCompat night-mode changes and a check of the device's
 * current uiMode.
 */
class DarkModeServiceBuilder(
    private val darkModeSettingPersistenceService: DarkModeSettingPersistenceService,
    private val resources: Resources,
    private val mainHandler: Handler
) {

    /**
     * The second callback is true only when uiMode, masked to its night bits, equals
     * UI_MODE_NIGHT_YES.
     */
    fun createDarkModeService() = DarkModeService(
        darkModeSettingPersistenceService,
        { nightMode ->
            mainHandler.post {
                // The when has no else, so a new DarkModeSetting value must be mapped here before
                // this compiles.
                val nightModeIntDefinition = when (nightMode) {
                    DarkModeSetting.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                    DarkModeSetting.DARK -> AppCompatDelegate.MODE_NIGHT_YES
                    DarkModeSetting.USE_DEVICE_SETTINGS -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }
                AppCompatDelegate.setDefaultNightMode(nightModeIntDefinition)
            }
        },
        {
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
    )
}
