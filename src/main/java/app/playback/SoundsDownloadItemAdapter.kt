package app.playback

import app.playback8.DownloadAsset
import app.playback8.DownloadLocation
import app.playback10.Drm

object SoundsDownloadItemAdapter {
    /**
     * A missing media URI or missing playback metadata yields NonDrm or NativeDrm wrapping null,
     * not an error.
     */
    fun toPlayableDownload(soundsDownloadItem: DownloadAsset): Drm = when(soundsDownloadItem) {
        is DownloadAsset.NonDrmAsset -> Drm.NonDrm(soundsDownloadItem.mediaAssetUri?.uri?.let { Drm.LocalFileUri(it) })
        is DownloadAsset.NativeDrmAsset -> Drm.NativeDrm(soundsDownloadItem.playbackMetadata?.run {
            // A remote license location carries an expiry and becomes an expiring license; a local
            // one becomes non-expiring.
            Drm.DownloadPlaybackMetadata(
                when(location) {
                    is DownloadLocation.RemoteLocation -> Drm.DrmLicense.ExpiringLicense(location.data, location.expiry)
                    is DownloadLocation.LocalLocation -> Drm.DrmLicense.NonExpiringLicense(location.data)
                },
                manifestUri
            )
        })
    }
}
