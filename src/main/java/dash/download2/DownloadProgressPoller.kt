/*
 * Polls download metadata for one vpid on a Handler once a second. It reports to the listener only
 * when the new Progress differs from the last one reported. Polls that find no metadata or a zero
 * total report nothing but still reschedule. Each run posts itself again until stop removes the
 * pending run.
 */
package dash.download2

import android.os.Handler
import app.downloads.BytesDownloaded
import app.downloads.Progress
import app.downloads.TotalBytes
import dash.download.DashMetadataProvider

class DownloadProgressPoller(
    private val vpid: String,
    private val listener: ProgressPoller.ProgressListener,
    private val dashAssetMetadataStore: DashMetadataProvider,
    private val handler: Handler
) : ProgressPoller, Runnable {

    private var lastProgress: Progress? = null

    override fun run() {
        val metadata = dashAssetMetadataStore.getMetadata(vpid)
        if (metadata != null && metadata.totalBytes > 0) {
            val progress = Progress(
                BytesDownloaded(metadata.bytesDownloaded),
                TotalBytes(metadata.totalBytes)
            )
            if (lastProgress != progress) {
                lastProgress = progress
                listener.onProgress(vpid, progress)
            }
        }

        // Poll again in one second
        handler.postDelayed(this, 1000L)
    }

    override fun start() {
        // Removing the pending run first stops repeated start calls from stacking several
        // self-posting loops.
        handler.removeCallbacks(this)
        run()
    }

    override fun stop() {
        handler.removeCallbacks(this)
    }
}
