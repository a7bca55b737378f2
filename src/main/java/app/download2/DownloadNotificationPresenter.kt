/*
 * Turns download state changes into notification updates on one view. onStateChanged routes each
 * state to a handler that looks up the download asset for the vpid and, if one exists, shows a
 * downloading notification, shows a downloaded notification titled with the asset's primary title,
 * or cancels the notification. Two flags carry state between calls: isObserving suppresses
 * repeated lookups while a download stays in Downloading, and isDownloaded records whether the
 * last update showed the finished notification.
 */
package app.download2

import app.common2.Logger2
import app.download.DownloadProgress
import app.download.DownloadState
import app.download.SoundsDownloadManager
import app.playback8.DownloadAsset
import com.quarator.sounds.legacymetadata.Vpid

class DownloadNotificationPresenter(
    private val downloadManager: SoundsDownloadManager,
    private val downloadNotificationView: DownloadNotificationView
) {
    /**
     * Set only in updateNotification; cancelIfNotDownloaded reads it so a finished notification is
     * left in place.
     */
    private var isDownloaded = false
    private var isObserving = false

    fun cancelIfNotDownloaded() {
        if (!isDownloaded) {
            downloadNotificationView.cancel()
        }
    }

    fun onStateChanged(vpid: Vpid, downloadState: DownloadState, downloadProgress: DownloadProgress?) {
        Logger2.log("DownloadKeepAlive", "DownloadNotificationService:onStateChanged: vpid:$vpid downloadState:$downloadState downloadProgress:$downloadProgress")
        when (downloadState) {
            DownloadState.Downloading -> {
                observeDownloading(vpid, downloadState)
            }
            DownloadState.Downloaded -> {
                observeDownloaded(vpid, downloadState)
            }
            else -> {
                observeOther(vpid, downloadState)
            }
        }
    }

    /**
     * Only the first Downloading event after construction, or after a non-Downloading state,
     * triggers a lookup; later ones are ignored until observeDownloaded or observeOther clears
     * isObserving.
     */
    private fun observeDownloading(vpid: Vpid, downloadState: DownloadState) {
        if (!isObserving) {
            downloadManager.getDownloadOfAnyStateForVpid(vpid) { asset: DownloadAsset? ->
                if (asset != null) {
                    updateNotification(downloadState, asset.downloadMetadata.primaryTitle)
                }
            }
            isObserving = true
        }
    }

    private fun observeDownloaded(vpid: Vpid, downloadState: DownloadState) {
        downloadManager.getDownloadOfAnyStateForVpid(vpid) { asset: DownloadAsset? ->
            if (asset != null) {
                updateNotification(downloadState, asset.downloadMetadata.primaryTitle)
            }
        }
        isObserving = false
    }

    private fun observeOther(vpid: Vpid, downloadState: DownloadState) {
        downloadManager.getDownloadOfAnyStateForVpid(vpid) { asset: DownloadAsset? ->
            if (asset != null) {
                updateNotification(downloadState, asset.downloadMetadata.primaryTitle)
            }
        }
        isObserving = false
    }

    /**
     * Any state other than Downloading or Downloaded cancels the notification and leaves
     * isDownloaded unchanged.
     */
    private fun updateNotification(downloadState: DownloadState, title: String) {
        when (downloadState) {
            DownloadState.Downloading -> {
                downloadNotificationView.showDownloading()
                isDownloaded = false
            }
            DownloadState.Downloaded -> {
                downloadNotificationView.showDownloaded(title)
                isDownloaded = true
            }
            else -> {
                downloadNotificationView.cancel()
            }
        }
    }
}
