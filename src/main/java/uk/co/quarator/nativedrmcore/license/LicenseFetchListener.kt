/*
 * Handles the result of a license fetch for one vpid: on success it stores the license on the
 * computation dispatcher, then reports the license's byte size and expiry date to the
 * DownloaderListener on the io dispatcher. Every error ends up as a DownloadError sent to that
 * same listener.
 */
package uk.co.quarator.nativedrmcore.license

import downloads.core.engine.events.ContentLength
import downloads.core.engine.events.DownloaderListener
import downloads.core.engine.events.LicenseResult
import downloads.core.engine.events.errors.model.DownloadError
import kotlinx.coroutines.withContext

internal class LicenseFetchListener(
    private val dispatcherProvider: DispatcherProvider,
    private val vpid: String,
    private val downloaderListener: DownloaderListener,
    private val licenseStore: LicenseStore
) {
    suspend fun onFailure(e: Throwable) {
        withContext(dispatcherProvider.io()) {
            // The template uses the throwable's toString, so the message includes the exception
            // class name.
            downloaderListener.onError(DownloadError("$e"))
        }
    }

    // Any failure while storing or reporting the license is passed on to onFailure.
    suspend fun onSuccess(licensePayload: LicensePayload) {
        try {
            withContext(dispatcherProvider.computation()) {
                storeLicense(licensePayload)
            }
            // This runs only after storeLicense returns, so the listener hears of a license only
            // once it is stored.
            withContext(dispatcherProvider.io()) {
                downloaderListener.onLicenseLoaded(
                    LicenseResult(
                        ContentLength(licensePayload.bytes().size),
                        licensePayload.expiryDate()
                    )
                )
            }
        } catch (e: Exception) {
            onFailure(e)
        }
    }

    private fun storeLicense(license: LicensePayload) {
        val expiryDate = license.expiryDate()
        // A null expiry date makes the license permanent.
        val licenseObject = if (expiryDate != null)
            License.Expiring(license.bytes(), expiryDate)
        else
            License.Permanent(license.bytes())

        licenseStore.store(vpid, licenseObject)
    }
}
