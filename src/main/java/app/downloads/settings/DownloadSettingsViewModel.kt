/*
 * Exposes the download quality and cellular download settings as properties that read from and
 * write to preference stores, with no value cached here. It also reports whether the device has
 * telephony, which decides if the cellular option is shown.
 */
package app.downloads.settings

import androidx.lifecycle.ViewModel
import app.device.DeviceInfo
import app.notifications.storage.CellularDownloadsPreferences
import app.notifications.storage.DownloadQualityPreferences
import com.quarator.sounds.metadata.model.DownloadQuality

class DownloadSettingsViewModel(
    private val cellularDownloadsEnabledPreferencePersistenceService: CellularDownloadsPreferences,
    private val downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
    private val deviceInformationService: DeviceInfo
) : ViewModel() {

    /**
     * Every get reads the store again, so the presenter's three radio comparisons make three
     * reads.
     */
    var downloadQuality: DownloadQuality
        get() = downloadQualityPreferencePersistenceService.downloadQuality
        set(downloadQuality) {
            downloadQualityPreferencePersistenceService.setDownloadQuality(downloadQuality)
        }

    /**
     * A set takes effect at once through the cellular preference store, with no separate save
     * step.
     */
    var isCellularDownloadsEnabled: Boolean
        get() = cellularDownloadsEnabledPreferencePersistenceService.isCellularDownloads
        set(enabled) {
            cellularDownloadsEnabledPreferencePersistenceService.setCellularDownloads(enabled)
        }

    fun hasTelephony(): Boolean = deviceInformationService.hasTelephony()
}
