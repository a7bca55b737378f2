package com.quarator.sounds.downloads

import app.playback8.DownloadAsset
import app.playback8.DownloadInfo
import app.playback8.DownloadLocation
import java.util.Date

class SoundsDownloadItemHasExpiredProvider(
    private val legacyDrmDescriptionProvider: MediaDrmHolder,
    private val currentTimeProvider: () -> Date = { Date() }
) {

    // Non-DRM downloads never count as expired; only DRM items are checked, through their
    // playback data once complete and through the stored licence before that.
    fun hasExpired(soundsDownloadItem: DownloadAsset): Boolean = when (soundsDownloadItem) {
        is DownloadAsset.NonDrmAsset -> false
        is DownloadAsset.NativeDrmAsset -> soundsDownloadItem.downloadPlaybackMetadata?.let { isLicenseExpired(it) }
            ?: isLegacyDrmExpired(soundsDownloadItem)
    }

    private fun isLegacyDrmExpired(info: DownloadAsset.NativeDrmAsset) =
        legacyDrmDescriptionProvider.describe(info.vpid).isExpired()

    // A licence location without an expiry means not expired; at the exact expiry instant,
    // after() is false.
    private fun isLicenseExpired(info: DownloadInfo): Boolean {
        val license = info.license
        return license is DownloadLocation.RemoteLocation && currentTimeProvider().after(Date.from(license.expiryDate))
    }
}
