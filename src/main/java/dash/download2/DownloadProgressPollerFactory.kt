/*
 * Gives each vpid its own download progress poller, and every poller shares the factory's metadata
 * provider and handler.
 */
package dash.download2

import android.os.Handler
import dash.download.DashMetadataProvider

class DownloadProgressPollerFactory(
    private val dashAssetMetadataStore: DashMetadataProvider,
    private val progressPollerHandler: Handler
) : ProgressPollerFactory {

    /**
     * The listener is passed to the poller as it is given.
     */
    override fun createPoller(vpid: String, listener: ProgressPoller.ProgressListener): ProgressPoller {
        return DownloadProgressPoller(vpid, listener, dashAssetMetadataStore, progressPollerHandler)
    }
}
