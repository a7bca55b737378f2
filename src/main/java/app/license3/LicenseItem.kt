/*
 * Presents one vpid's license as a Download, so it can be run like other download items, and
 * counts it as complete once LicenseStore holds an expiry for it. start either asks the wrapper to
 * fetch the license and relays its progress and result to the listener, or, if an expiry is
 * already stored, reports full progress and finishes at once. setListener must be called before
 * start for any callbacks to reach a listener.
 */
package app.license3

import app.downloadsource.ErrorCategory
import app.download5.Download
import app.download5.DownloadResult
import app.license.LicenseDownloader
import app.license.LicenseStore
import java.lang.ref.WeakReference
import java.net.URI

class LicenseItem(
    private val vpid: String,
    private val type: Int,
    private val licenseDownloaderWrapper: LicenseDownloaderWrapper,
    private val licenseStore: LicenseStore,
) : Download, LicenseDownloader.LicenseListener {
    override fun getUri(): URI {
        return URI("dummy/uri/for/compilation/only")
    }

    override fun getType(): Int {
        return type
    }

    override fun getName2(): String? {
        return null
    }

    override fun getLength(): Long {
        // The stored expiry doubles as the length; with none stored the length is 0.
        val expiry = licenseStore.getStoredExpiry(vpid)
        return expiry ?: 0
    }

    override fun isComplete(): Boolean {
        return licenseStore.getStoredExpiry(vpid) != null
    }

    // LicenseDownloader.LicenseListener
    override fun onPayload(payload: LicenseDownloader.Payload) {
        // The payload itself is not read; only completion is reported to the listener.
        listener?.get()?.onFinished(this)
    }

    // LicenseDownloader.LicenseListener
    override fun onError(error: LicenseDownloader.Error) {
        listener?.get()?.onError(DownloadResult(ErrorCategory.general, error))
    }

    override fun start() {
        if (!isComplete()) {
            licenseDownloaderWrapper.downloadLicense(vpid,this) {
                listener?.get()?.onProgress(
                    this,
                    it.bytesDownloaded.bytes,
                    it.totalBytes.bytes
                )
            }
        } else {
            // Passing the expiry as both done and total reads as full progress, e.g. an expiry of
            // 1700 gives onProgress(this, 1700, 1700).
            val expiryTs = getLength()
            listener?.get()?.onProgress(this, expiryTs, expiryTs)
            listener?.get()?.onFinished(this)
        }
    }

    override fun pause() {
        licenseDownloaderWrapper.pauseLicense(vpid)
    }

    override fun delete() {
        licenseDownloaderWrapper.deleteLicense(vpid)
    }

    override fun setListener(listener: Download.TransferListener) {
        this.listener = WeakReference(listener)
    }

    // Held weakly so the item does not keep its listener alive.
    private var listener: WeakReference<Download.TransferListener>? = null
}
