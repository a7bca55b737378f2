/*
 * Contract LicenseItem uses to start, remove or pause the license for one vpid, with progress and
 * result callbacks.
 */
package app.license3

import app.downloads.Progress
import app.license.LicenseDownloader

interface LicenseDownloaderWrapper {
    fun downloadLicense(
        vpid: String,
        listener: LicenseDownloader.LicenseListener,
        onProgressUpdated: (Progress) -> Unit
    )

    fun deleteLicense(vpid: String)

    fun pauseLicense(vpid: String)
}
