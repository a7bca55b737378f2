/*
 * Adapts a LicenseDownloader to LicenseDownloaderWrapper: downloads and deletions are forwarded to
 * it under the same vpid, while pausing has no effect.
 */
package app.license3

import app.downloads.Progress
import app.license.LicenseDownloader

class LicenseDownloaderAdapter(
    private val licenseDownloader: LicenseDownloader
) : LicenseDownloaderWrapper {
    override fun downloadLicense(
        vpid: String,
        listener: LicenseDownloader.LicenseListener,
        onProgressUpdated: (Progress) -> Unit
    ) {
        licenseDownloader.download(vpid, listener, onProgressUpdated)
    }

    override fun deleteLicense(vpid: String) {
        // Deletion maps onto the downloader's release for that vpid.
        licenseDownloader.release(vpid)
    }

    override fun pauseLicense(vpid: String) {
        // Do nothing
    }
}
