/*
 * Start and stop contract for pollers that report per-vpid Progress to a ProgressListener.
 */
package dash.download2

import app.downloads.Progress

interface ProgressPoller {
    fun start()
    fun stop()

    fun interface ProgressListener {
        fun onProgress(vpid: String, progress: Progress)
    }
}
