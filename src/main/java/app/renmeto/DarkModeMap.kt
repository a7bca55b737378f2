/*
 * Maps the app's dark-mode setting onto the stats model's enum of the same four statuses.
 */
package app.renmeto

import com.quarator.sounds.darkmode.DarkModeStatus

/**
 * Each status maps to the stats constant with the identical name, so device-setting light and dark
 * stay distinct in stats.
 */
internal fun DarkModeStatus.toDarkModeStatus() = when(this) {
    DarkModeStatus.DARK_MODE_LIGHT -> com.quarator.sounds.statscore.model.DarkModeStatus.DARK_MODE_LIGHT
    DarkModeStatus.DARK_MODE_DARK -> com.quarator.sounds.statscore.model.DarkModeStatus.DARK_MODE_DARK
    DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE -> com.quarator.sounds.statscore.model.DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE
    DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE -> com.quarator.sounds.statscore.model.DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE
}
