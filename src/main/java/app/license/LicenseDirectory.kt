/*
 * Derives the folder for stored licenses inside the download directory.
 */
package app.license

import app.downloads.DownloadDirectory

class LicenseDirectory(private val downloadDirectory: DownloadDirectory) {
    val licensesPath: String get() = "${downloadDirectory.path}licenses/"
}
