package app.download

import com.quarator.sounds.legacymetadata.Vpid

/**
 * A Listener interface for observing changes to the Download State
 */
interface DownloadStateListener {
    /**
     * A function that is called when the Download State changes
     * @param vpid The VPID of the playable content
     * @param downloadState The new download state
     * @param downloadProgress The current progress of the download, or null
     */
    fun onDownloadStateChanged(vpid: Vpid, downloadState: DownloadState, downloadProgress: DownloadProgress?)
}
