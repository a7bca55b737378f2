/*
 * Wires the DASH downloader. One download manager wrapper and one SharedPreferences override
 * repository are shared by the remover, the state provider behind the progress pollers and the
 * returned controller, so all of them see the same downloads and the same set of overridden vpids.
 */
package dash.download2

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.downloads.UserAgent
import dash.download.DashAssetProvider
import dash.download.DashDirectory
import java.util.concurrent.Executor

fun createDashDownloader(
    context: Context,
    userAgent: UserAgent,
    dashDirectoryPathProvider: DashDirectory,
    progressPollerLooper: Looper,
    executor: Executor
): DashAssetProvider {
    // The pollers receive a handler bound to the supplied looper.
    val progressPollerHandler = Handler(progressPollerLooper)

    val downloadManagerWrapper = ExoDownloadManagerFactory(
        context,
        userAgent,
        dashDirectoryPathProvider,
        executor
    )

    val overrideVpidsRepository = SharedPrefsOverrideVpidsRepository(context)

    val downloadRemover = VpidDownloadRemover(downloadManagerWrapper, overrideVpidsRepository)

    val downloadStateProvider = DownloadStateProvider(downloadManagerWrapper, overrideVpidsRepository)

    val progressPollerFactory = DownloadProgressPollerFactory(
        downloadStateProvider,
        progressPollerHandler
    )

    return DashDownloadController(
        downloadManagerWrapper,
        downloadRemover,
        progressPollerFactory,
        overrideVpidsRepository,
        DashDownloadRequestFactory()
    )
}
