/*
 * Dark mode choices: forced light or dark, or following the device in either.
 */
package com.quarator.sounds.darkmode

enum class DarkModeStatus {
    DARK_MODE_LIGHT,
    DARK_MODE_DARK,
    DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE,
    DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE
}
