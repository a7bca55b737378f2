/*
 * Builds the download metadata store, wrapping the app's download directory in a dash directory
 * before passing it to the store factory.
 */
package app.download9

import android.content.Context
import app.downloads.DownloadDirectory
import app.downloads.UserAgent
import dash.download.DashDirectory
import dash.download.DashMetadataProvider
import dash.download2.DashStoreFactory

fun create(
    context: Context,
    userAgent: UserAgent,
    downloadDirectory: DownloadDirectory,
): DashMetadataProvider {

    return DashStoreFactory.createMetadataStore(context, userAgent, DashDirectory(downloadDirectory))
}
