/*
 * Wraps one vpid's licence fetch in a PlaybackActions engine as a download manager DownloadItem,
 * receiving the engine's callbacks itself and forwarding them to a weakly held listener.
 * LicenseStore is the only record of state, and a stored expiry means the licence is downloaded.
 * Unlike the media item, it keeps no started flag, so each download() call while no licence is
 * stored calls the engine's download again.
 */
package uk.co.quarator.nativedrmtoolkit.download

import drm.download.engine.core.AudioNoisyReceiver
import drm.download.engine.core.DownloadPayload
import drm.download.engine.core.PlaybackActions
import drm.download.engine.core.errors.NativeDrmDownloadError
import uk.co.quarator.downloadmanager.DownloadItem
import uk.co.quarator.downloadmanager.DownloadManagerError
import uk.co.quarator.downloadmanager.errors.DownloadFailureReason
import uk.co.quarator.nativedrmcore.license.LicenseStore
import java.lang.ref.WeakReference
import java.net.URI

class LicenseDownloadItem(
        private val vpid: String,
        private val type: Int,
        private val downloader: PlaybackActions,
        private val licenseStore: LicenseStore) : DownloadItem, AudioNoisyReceiver {

    private var listenerRef: WeakReference<DownloadItem.Listener>? = null

    override fun getType(): Int = type

    /**
     * Every instance returns the same fixed URI, whatever its vpid.
     */
    override fun getUri(): URI = URI("dummy/uri/for/compilation/only")

    override fun download() {
        if (!isDownloaded()) {
            downloader.download(vpid, this) { downloadProgress ->
                listenerRef?.get()?.onProgress(this, downloadProgress.getDownloaded().inBytes(), downloadProgress.getTotal().inBytes())
            }
        }
    }

    override fun pause() {
        downloader.pause(vpid)
    }

    override fun remove() {
        downloader.remove(vpid)
    }

    override fun isDownloaded(): Boolean {
        // Any non-null expiry counts as downloaded, whatever its value.
        return licenseStore.getExpiry(vpid) != null
    }

    override fun setListener(listener: DownloadItem.Listener) {
        this.listenerRef = WeakReference(listener)
    }

    override fun getExpiry(): Long {
        // Returns 0 when the store holds no expiry for this vpid.
        return licenseStore.getExpiry(vpid) ?: 0
    }

    override fun onDownloadFailed(nativeDrmDownloadError: NativeDrmDownloadError) {
        val downloadManagerError = when (nativeDrmDownloadError) {
            is NativeDrmDownloadError.Network -> DownloadManagerError(DownloadFailureReason.network, nativeDrmDownloadError)
            is NativeDrmDownloadError.Storage, is NativeDrmDownloadError.License -> DownloadManagerError(DownloadFailureReason.general, nativeDrmDownloadError)
            is NativeDrmDownloadError.Internal -> DownloadManagerError(DownloadFailureReason.general, nativeDrmDownloadError)
        }

        listenerRef?.get()?.onFailure(downloadManagerError)
    }

    override fun onDownloadComplete(payload: DownloadPayload) {
        // No final progress event is sent before completion, unlike the media item.
        listenerRef?.get()?.onComplete(this)
    }
}
