/*
 * Adapts the stored download quality and the download controller's connection state to the
 * DownloadsConfigurationDataSource interface.
 */
package download

import app.download.DownloadController
import app.download7.DownloadPriority
import app.download7.DownloadsConfigurationDataSource
import app.notifications.storage.DownloadQualityPreferences
import com.quarator.sounds.metadata.model.DownloadQuality

/**
 *  Exposes the user's download quality preference and whether the
 *  download service is connected.
 */
class DownloadQualityPreference(
    private val downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
    private val downloadService: DownloadController)
:
    DownloadsConfigurationDataSource {

    override fun getConfiguration(): DownloadPriority {
        // With no else branch, a new DownloadQuality value must be mapped here before this
        // compiles; each quality maps to the priority of the same name.
        return when(downloadQualityPreferencePersistenceService.downloadQuality) {
            DownloadQuality.LOW -> DownloadPriority.LOW
            DownloadQuality.MEDIUM -> DownloadPriority.MEDIUM
            DownloadQuality.HIGH -> DownloadPriority.HIGH
        }
    }

    override fun getIsEnabled(): Boolean {
        // Enabled means the controller reports a connection, read again on each call.
        return downloadService.isConnected()
    }
}
