/*
 * Appends "dash/" directly to the download directory path, without adding a separator.
 */
package dash.download

import app.downloads.DownloadDirectory

class DashDirectory(private val downloadDirectory: DownloadDirectory) {
   val dashPath get() = "${downloadDirectory.path}dash/"
}
