/*
 * Wraps one DarkModeStatus as an impression value passed to reportDarkMode.
 */
package app.stats2

import com.quarator.sounds.statscore.model.DarkModeStatus

class DarkModeImpression(val darkModeStatus: DarkModeStatus)
