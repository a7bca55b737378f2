/*
 * Defines the three dark-mode choices: light, dark, or follow device settings.
 */
package com.quarator.sounds.prefsandsettings.darkmode

enum class DarkModeSetting {
    LIGHT,
    DARK,
    USE_DEVICE_SETTINGS
}
