/*
 * Holds the dark mode screen's logic over a dark mode service and a stats dispatcher. It reads the
 * stored ThemeMode and saves a new one. For each save it reports a click event whose kind follows
 * the resulting DarkModeStatus, in the settings page context.
 */
package app.darkmode

import androidx.lifecycle.ViewModel
import app.device.DeviceInfo
import app.darkmode.DarkModeService
import com.quarator.sounds.darkmode.DarkModeStatus
import app.playqueue7.StatsDispatcher
import app.theme2.ThemeMode
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

class DarkModeViewModel(
    private val darkModeService: DarkModeService,
    deviceInformationService: DeviceInfo,
    private val statsBroadcastService: StatsDispatcher
) : ViewModel() {

    /**
     * Read once at construction from isAndroid10OrLater; isTablet returns this cached value.
     */
    private val tablet: Boolean = deviceInformationService.isAndroid10OrLater()

    fun isTablet(): Boolean {
        return tablet
    }

    fun getDarkModeSetting(): ThemeMode {
        return darkModeService.getDarkModeSetting()
    }

    private fun trackDarkModeClick(newDarkModeStatus: DarkModeStatus) {
        // Exhaustive over DarkModeStatus, so each status sends its own click event. Device
        // settings are split into light and dark results.
        val click = when (newDarkModeStatus) {
            DarkModeStatus.DARK_MODE_LIGHT -> Click.DARK_MODE_SWITCH_LIGHT
            DarkModeStatus.DARK_MODE_DARK -> Click.DARK_MODE_SWITCH_DARK
            DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE -> Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_LIGHT_MODE
            DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE -> Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_DARK_MODE
        }
        // Each click is recorded as happening on the settings page.
        statsBroadcastService.onClick(click, StatsContext(JourneyCurrentState(Page(PageType.SETTINGS))))
    }

    fun updateDarkModeSetting(value: ThemeMode) {
        darkModeService.setDarkModeSetting(value)
        // The value is stored first, then mapped to a status for tracking; for example,
        // USE_DEVICE_SETTINGS becomes one of the two device-settings statuses.
        val darkModeStatus = darkModeService.getDarkModeStatus(value)
        trackDarkModeClick(darkModeStatus)
    }
}
