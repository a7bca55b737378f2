/*
 * Stores a fetched license for one vpid and reports the outcome to a listener. processLicense
 * saves the payload on the io dispatcher, then calls onPayload on the main dispatcher. An
 * exception from either step goes to reportError, which calls onError on main.
 */
package app.license

import app.downloads.DownloadSize
import kotlinx.coroutines.withContext

internal class LicenseResponseHandler(
        private val dispatcherProvider: DispatcherProvider,
        private val vpid: String,
        private val listener: LicenseDownloader.LicenseListener,
        private val licenseStore: LicenseStore
) {
    private fun storeLicense(licensePayload: LicensePayload) {
        // A non-null expiry gives an ExpiringLicense with that date; a null expiry gives a
        // NonExpiringLicense.
        val license = licensePayload.expiryDate?.let {
            License.ExpiringLicense(licensePayload.license, it)
        } ?: run {
            License.NonExpiringLicense(licensePayload.license)
        }
        licenseStore.saveLicense(vpid, license)
    }

    suspend fun reportError(e: Throwable) {
        withContext(dispatcherProvider.main) {
            listener.onError(LicenseDownloader.Error(e))
        }
    }

    suspend fun processLicense(licensePayload: LicensePayload) {
            try {
                withContext(dispatcherProvider.io) {
                    storeLicense(licensePayload)
                }
                withContext(dispatcherProvider.main) {
                    // The reported size is the license byte count, so 2048 bytes gives
                    // DownloadSize(2048).
                    listener.onPayload(LicenseDownloader.Payload(DownloadSize(licensePayload.license.size.toLong()), licensePayload.expiryDate))
                }
            } catch (e: Exception) {
                reportError(e)
            }
    }
}
