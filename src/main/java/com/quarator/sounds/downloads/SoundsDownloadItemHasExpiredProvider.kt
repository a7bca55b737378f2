package com.quarator.sounds.downloads

import java.util.Date
import uk.co.quarator.nativedrmcore.license.License

class SoundsDownloadItemHasExpiredProvider(
    private val legacyDrmDescriptionProvider: MediaDrmHolder,
    private val currentTimeProvider: () -> Date = { Date() }
) {

    // Fully downloaded items never count as expired; only stream items and not-downloaded items
    // are checked.
    fun hasExpired(soundsDownloadItem: Download): Boolean = when (soundsDownloadItem) {
        is Download.DownloadedPlaybackInfo -> false
        is Download.StreamPlaybackInfo -> isLicenseExpired(soundsDownloadItem)
        is Download.NotDownloadedPlaybackInfo -> isLegacyDrmExpired(soundsDownloadItem)
    }

    private fun isLegacyDrmExpired(info: Download.NotDownloadedPlaybackInfo) =
        legacyDrmDescriptionProvider.describe(info.vpid).isExpired()

    // No download2, or a licence that is not Expiring, means not expired; at the exact expiry
    // instant, after() is false.
    private fun isLicenseExpired(info: Download.StreamPlaybackInfo): Boolean {
        val license = info.download2?.license
        return license is License.Expiring && currentTimeProvider().after(license.expiry)
    }
}
