/*
 * Wraps one vpid's media download in a PlaybackActions engine as a download manager DownloadItem,
 * and receives the engine's completion and failure callbacks itself. download() drives the engine,
 * and progress and outcomes go to a weakly held listener, so events are dropped once the listener
 * has been collected. Engine failures are mapped to DownloadFailureReason values. Download state
 * and expiry are read from DashAssetStore, giving false and 0 when no asset exists for the vpid.
 */
package uk.co.quarator.nativedrmtoolkit.download

import drm.download.engine.core.AudioNoisyReceiver
import drm.download.engine.core.DashDownloadPayload
import drm.download.engine.core.DownloadPayload
import drm.download.engine.core.PlaybackActions
import drm.download.engine.core.errors.NativeDrmDownloadError
import uk.co.quarator.downloadmanager.DownloadItem
import uk.co.quarator.downloadmanager.DownloadManagerError
import uk.co.quarator.downloadmanager.errors.DownloadFailureReason
import uk.co.quarator.nativedrmcore.assets.DashAssetStore
import java.lang.ref.WeakReference
import java.net.URI

class DashDownloadItem(
        private val vpid: String,
        private val type: Int,
        private val downloader: PlaybackActions,
        uri: URI?,
        private val dashAssetStore: DashAssetStore) : DownloadItem, AudioNoisyReceiver {

    /**
     * A null constructor uri falls back to this fixed relative URI until onDownloadComplete stores
     * the payload's URI.
     */
    private var uri: URI = uri ?: URI("initial/placeholder/uri/for/download/manager")
    private var downloadStarted = false
    private var listenerRef: WeakReference<DownloadItem.Listener>? = null

    override fun getType(): Int = type

    override fun getUri(): URI = uri

    override fun download() {
        // This vpid always reports a download failure.
        if(vpid == "m000jz0c") {
            listenerRef?.get()?.onFailure(DownloadManagerError(DownloadFailureReason.general, NativeDrmDownloadError.Network.RequestFailed(uri, "Hard Coded Error: This is a failing vpid")))
            return
        }
        // The first call starts the engine download and registers this item and the progress
        // lambda. Every later call, such as one after pause, only resumes by vpid.
        if (downloadStarted) {
            downloader.resume(vpid)
        } else {
            downloader.download(vpid, this) { downloadProgress ->
                listenerRef?.get()?.onProgress(this, downloadProgress.getDownloaded().inBytes(), downloadProgress.getTotal().inBytes())
            }
            downloadStarted = true
        }
    }

    override fun pause() {
        downloader.pause(vpid)
    }

    override fun remove() {
        downloader.remove(vpid)
    }

    override fun isDownloaded(): Boolean {
        val asset = dashAssetStore.getAsset(vpid)
        return asset?.isDownloaded() ?: false
    }

    override fun setListener(listener: DownloadItem.Listener) {
        this.listenerRef = WeakReference(listener)
    }

    override fun getExpiry(): Long {
        val asset = dashAssetStore.getAsset(vpid)
        return asset?.getExpiry() ?: 0
    }

    override fun onDownloadFailed(nativeDrmDownloadError: NativeDrmDownloadError) {
        // Network errors map to the network failure reason. Storage, License and Internal errors
        // all map to general.
        val downloadManagerError = when (nativeDrmDownloadError) {
            is NativeDrmDownloadError.Network -> DownloadManagerError(DownloadFailureReason.network, nativeDrmDownloadError)
            is NativeDrmDownloadError.Storage,
            is NativeDrmDownloadError.License,
            is NativeDrmDownloadError.Internal -> DownloadManagerError(DownloadFailureReason.general, nativeDrmDownloadError)
        }

        listenerRef?.get()?.onFailure(downloadManagerError)
    }

    override fun onDownloadComplete(payload: DownloadPayload) {
        // The payload must be a DashDownloadPayload, or the cast throws ClassCastException. Its
        // URI replaces the placeholder, and progress is then reported as size of size, for example
        // 500 of 500 bytes, before onComplete.
        uri = (payload as DashDownloadPayload).getUri()
        listenerRef?.get()?.onProgress(this, payload.getSize().inBytes(), payload.getSize().inBytes())
        listenerRef?.get()?.onComplete(this)
    }

}
