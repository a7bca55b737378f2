/*
 * Returns the file-backed LicenseStore that keeps licenses under the given download directory.
 */
package app.license4

import app.downloads.DownloadDirectory
import app.license.LicenseStore

fun createLicenseStore(
    downloadDirectory: DownloadDirectory,
): LicenseStore {
    return LicenseFileStore(
        downloadDirectory = downloadDirectory,
    )
}
