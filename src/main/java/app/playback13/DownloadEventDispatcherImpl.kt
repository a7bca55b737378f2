/*
 * Splits DownloadController state callbacks into two VersionPid listener lists, one for Downloaded
 * and one for NotDownloaded. It subscribes to the controller once, in its constructor. Each
 * callback converts the Vpid and then calls every listener registered for that state, in
 * registration order.
 */
package app.playback13

import app.broadcast.VersionPid
import app.download.DownloadController
import app.download.DownloadProgress
import app.download.DownloadState
import app.download.DownloadStateListener
import com.quarator.sounds.legacymetadata.Vpid

class DownloadEventDispatcherImpl(
    downloadService: DownloadController
) : DownloadEventDispatcher {

    /**
     * Listeners are only ever added, and duplicates are kept, so a lambda registered twice runs
     * twice per event.
     */
    private val downloadedListeners = mutableListOf<(vpid: VersionPid) -> Unit>()
    private val notDownloadedListeners = mutableListOf<(vpid: VersionPid) -> Unit>()

    init {
        downloadService.addListener(object : DownloadStateListener {
            override fun onDownloadStateChanged(
                vpid: Vpid,
                downloadState: DownloadState,
                downloadProgress: DownloadProgress?
            ) {
                val versionPid = VersionPid(vpid.stringValue)
                // Any other download state is ignored, and then no listener is called.
                when (downloadState) {
                    DownloadState.Downloaded -> {
                        downloadedListeners.forEach { it(versionPid) }
                    }
                    DownloadState.NotDownloaded -> {
                        notDownloadedListeners.forEach { it(versionPid) }
                    }
                    else -> Unit
                }
            }
        })
    }

    override fun addNotDownloadedListener(listener: (vpid: VersionPid) -> Unit) {
        notDownloadedListeners.add(listener)
    }

    override fun addDownloadedListener(listener: (vpid: VersionPid) -> Unit) {
        downloadedListeners.add(listener)
    }

}
