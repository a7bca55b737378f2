/*
 * Assembles a download manager: it builds a downloader from the context, user agent, directory,
 * poll looper and executor, then hands that downloader to the manager along with the manifest
 * address resolver and the callback.
 */
package app.download9

import android.content.Context
import android.os.Looper
import app.downloads.UserAgent
import app.downloads.VpidResolver
import dash.download.DashAssetManager
import dash.download.DashAssetManager.DashAssetCallback
import dash.download.DashDirectory
import dash.download2.createDashDownloader
import java.util.concurrent.Executor

fun create(
  context: Context,
  userAgent: UserAgent,
  pathProvider: DashDirectory,
  sourceUriProvider: VpidResolver,
  listener: DashAssetCallback,
  progressPollerLooper: Looper,
  executor: Executor,
): DashAssetManager {

  val assetLoader = createDashDownloader(
    context,
    userAgent,
    pathProvider,
    progressPollerLooper,
    executor
  )

  // Arguments are passed by name; the downloader built above becomes the manager's asset provider.
  return DashAssetManager(
    manifestUriProvider = sourceUriProvider,
    dashAssetProvider = assetLoader,
    listener = listener
  )
}
