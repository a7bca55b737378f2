/*
 * Wires up the metadata provider for DASH downloads. An ExoDownloadManagerFactory and a
 * shared-preferences override repository are both handed to DownloadStateProvider, which answers
 * the metadata queries.
 */
package dash.download2

import android.content.Context
import app.downloads.UserAgent
import dash.download.DashDirectory
import dash.download.DashMetadataProvider
import java.util.concurrent.Executor

object DashStoreFactory {
    fun createMetadataStore(context: Context,
                            userAgent: UserAgent,
                            dashDirectoryPathProvider: DashDirectory) : DashMetadataProvider {

        // The executor runs each task synchronously on the calling thread.
        val downloadManagerWrapper =
            ExoDownloadManagerFactory(
                context,
                userAgent,
                dashDirectoryPathProvider,
                Executor { runnable -> runnable.run() })
        val overrideVpidsRepo = SharedPrefsOverrideVpidsRepository(context)
        return DownloadStateProvider(downloadManagerWrapper, overrideVpidsRepo)
    }
}
