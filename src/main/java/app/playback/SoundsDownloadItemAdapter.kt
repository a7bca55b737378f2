/*
 * Maps a stored download asset to the Drm model used for playback. A non-DRM asset keeps only its
 * file-system URI, while a native DRM asset keeps its license and manifest URI.
 */
package app.playback

import app.playback8.DownloadAsset
import app.playback8.DownloadLocation
import app.playback10.Drm

object SoundsDownloadItemAdapter {
    fun toPlayableDownload(soundsDownloadItem: DownloadAsset): Drm = when(soundsDownloadItem) {
        is DownloadAsset.NonDrmAsset -> Drm.NonDrm(soundsDownloadItem.mediaAssetFileSystemUri?.uri?.let { Drm.FileSystemUri(it) })
        is DownloadAsset.NativeDrmAsset -> Drm.NativeDrm(soundsDownloadItem.downloadPlaybackMetadata?.run {
            // A remote license becomes expiring with its expiry date, and a local one becomes
            // non-expiring. A missing URI or missing metadata yields a null inner value rather
            // than an error.
            Drm.DownloadPlaybackMetadata(
                when(license) {
                    is DownloadLocation.RemoteLocation -> Drm.DrmLicense.Expiring(license.drmData, license.expiryDate)
                    is DownloadLocation.LocalLocation -> Drm.DrmLicense.NonExpiring(license.drmData)
                },
                manifestUri
            )
        })
    }
}
