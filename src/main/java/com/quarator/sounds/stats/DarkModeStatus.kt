/*
 * Four dark mode states; @Keep asks shrinking tools to retain them.
 */
package com.quarator.sounds.stats

import androidx.annotation.Keep

@Keep
enum class DarkModeStatus {
    DARK_MODE_LIGHT,
    DARK_MODE_DARK,
    DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE,
    DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE,
    ;
}
