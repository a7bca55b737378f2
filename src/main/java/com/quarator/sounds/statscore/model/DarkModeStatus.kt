/*
 * Distinguishes an explicitly chosen theme from a theme that follows the device setting.
 */
package com.quarator.sounds.statscore.model

import androidx.annotation.Keep

@Keep
enum class DarkModeStatus { DARK_MODE_LIGHT, DARK_MODE_DARK, DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE, DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE }
