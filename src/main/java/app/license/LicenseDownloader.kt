/*
 * Fetches a license for an asset id and hands the result to a LicenseResponseHandler built from
 * the listener and the store. The fetch starts on the IO dispatcher, and the fetcher's callback
 * switches back to the main dispatcher before success or failure reaches the handler. Every
 * coroutine runs in one shared scope, which release cancels before deleting the stored license.
 */
package app.license

import app.downloads.BytesDownloaded
import app.downloads.DownloadSize
import app.downloads.Progress
import app.downloads.TotalBytes
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Handles the fetching & storage of licenses.
 */
class LicenseDownloader(
    private val licenseProvider: LicenseFetcher,
    private val licenseStore: LicenseStore,
    private val dispatcherProvider: DispatcherProvider,
) {
    private val scope = CoroutineScope(dispatcherProvider.main)

    private fun fetchLicense(assetId: String, handler: LicenseResponseHandler) {
        scope.launch(dispatcherProvider.io) {
            licenseProvider.fetchLicense(assetId, fun(result) {
                scope.launch(dispatcherProvider.main) {
                    result.onSuccess { handler.processLicense(it) }
                        .onFailure { handler.reportError(it) }
                }
            })
        }
    }

    /**
     * Sends a progress update of 0 bytes out of 0 so the caller sees progress before the fetch is
     * even started.
     */
    private fun reportZeroProgress(onProgressUpdated: (Progress) -> Unit) {
        val bytes = 0L
        onProgressUpdated(Progress(BytesDownloaded(bytes), TotalBytes(bytes)))
    }

    fun release(vpid: String) {
        // Once the scope is cancelled it runs none of its later launches, including callbacks
        // still pending from the fetcher.
        scope.cancel()
        licenseStore.deleteLicense(vpid)
    }

    interface LicenseListener {
        fun onPayload(payload: Payload)
        fun onError(licenseError: Error)
    }

    data class Error(val throwable: Throwable)
    data class Payload(val size: DownloadSize, val expiryDate: Date?)

    fun download(vpid: String, listener: LicenseListener, onProgressUpdated: (Progress) -> Unit) {
        reportZeroProgress(onProgressUpdated)
        fetchLicense(vpid, LicenseResponseHandler(dispatcherProvider, vpid, listener, licenseStore))
    }
}
