/*
 * Turns per-download state changes from a DownloadController into a plain failure signal. The
 * constructor registers one state listener on the controller. Each time any download reports
 * Errored, every handler added through addListener runs with no arguments, in the order added.
 * Progress and all other states are ignored.
 */
package app.download4

import app.download.DownloadController
import app.download.DownloadProgress
import app.download.DownloadState
import app.download.DownloadStateListener
import com.quarator.sounds.legacymetadata.Vpid

class DownloadFailureObserver(downloadService: DownloadController) {
    private val listeners = mutableListOf<() -> Unit>()

    init {
        downloadService.addListener(object : DownloadStateListener {
            override fun onDownloadStateChanged(
                vpid: Vpid,
                downloadState: DownloadState,
                downloadProgress: DownloadProgress?,
            ) {
                if (downloadState == DownloadState.Errored) {
                    // Handlers run synchronously inside the controller's callback. A handler added
                    // later is not told about errors that were reported before it was added.
                    listeners.forEach { handler -> handler() }
                }
            }
        })
    }

    fun addListener(listener: () -> Unit) = listeners.add(listener)
}
