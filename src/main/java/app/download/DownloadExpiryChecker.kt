/*
 * Decides whether a downloaded asset's licence has lapsed: assets without DRM never expire, and
 * DRM assets expire only when their licence is a remote location whose expiry date is before the
 * provider's current time.
 */
package app.download

import app.playback8.DownloadAsset
import app.playback8.DownloadLocation
import java.time.Instant

class DownloadExpiryChecker(private val currentTimeProvider: () -> Instant = { Instant.now() }) {
    private fun isDownloadExpired(soundsDownloadItem: DownloadAsset.NativeDrmAsset): Boolean {
        val downloadInfo = soundsDownloadItem.downloadPlaybackMetadata
        val contentLocation = downloadInfo?.license

        if (contentLocation is DownloadLocation.RemoteLocation) {
            val expiryTime = contentLocation.expiryDate
            val currentTime = currentTimeProvider()
            // The check is strictly after, so at exactly the expiry instant the download is still
            // valid.
            return currentTime.isAfter(expiryTime)
        }

        return false
    }

    fun isExpired(soundsDownloadItem: DownloadAsset): Boolean {
        return when (soundsDownloadItem) {
            is DownloadAsset.NonDrmAsset -> false
            is DownloadAsset.NativeDrmAsset -> isDownloadExpired(soundsDownloadItem)
        }
    }
}
