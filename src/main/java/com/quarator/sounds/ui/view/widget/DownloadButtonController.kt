/*
 * Keeps the last state and progress given and redraws the button from them in render(). The first
 * state always redraws; a later state redraws only when it differs from the current one. Progress
 * is stored at any time but drawn only while the state is Downloading.
 */
package com.quarator.sounds.ui.view.widget

import android.view.View
import android.widget.ImageView
import com.quarator.sounds.R
import com.quarator.sounds.downloads.DownloadState

/**
 * Shows an episode's download state on its download button: the icon and description follow the
 * state, and while downloading the description carries the progress.
 */
class DownloadButtonController(private val view: View) {

    /**
     * Stays NotDownloaded with progress 0 until the first state arrives.
     */
    private var downloadState: DownloadState = DownloadState.NotDownloaded
    private var downloadProgress: Int = 0

    /**
     * The first state of the button, drawn at once.
     */
    fun initialiseDownloadState(downloadState: DownloadState, showOverlays: Boolean) {
        this.downloadState = downloadState
        render()
    }

    /**
     * A later state; drawn only when it differs from the one shown.
     */
    fun updateDownloadState(downloadState: DownloadState, showOverlays: Boolean) {
        if (downloadState != this.downloadState) {
            this.downloadState = downloadState
            render()
        }
    }

    /**
     * Progress reported before Downloading is kept, so switching to Downloading shows the last
     * value at once.
     */
    fun setDownloadProgress(downloadProgress: Int) {
        this.downloadProgress = downloadProgress
        if (downloadState == DownloadState.Downloading) {
            render()
        }
    }

    private fun render() {
        val resources = view.resources
        // NotDownloadable hides the button, but its icon and description are still set.
        view.visibility = if (downloadState == DownloadState.NotDownloadable) View.GONE else View.VISIBLE
        val icon = when (downloadState) {
            DownloadState.NotDownloadable, DownloadState.NotDownloaded -> R.drawable.ic_download
            DownloadState.Queued -> R.drawable.ic_download_pause
            DownloadState.Downloading -> R.drawable.ic_download_progress
            DownloadState.Downloaded -> R.drawable.ic_download_selected
            DownloadState.Errored -> R.drawable.ic_warning_download_fail
        }
        (view as? ImageView)?.setImageResource(icon)
        view.contentDescription = when (downloadState) {
            DownloadState.NotDownloadable, DownloadState.NotDownloaded -> resources.getString(R.string.more_episode_action_download)
            DownloadState.Queued -> resources.getString(R.string.download_state_queued)
            // The progress is the format argument here, so a value of 40 reaches the string as 40.
            DownloadState.Downloading -> resources.getString(R.string.download_state_downloading, downloadProgress)
            DownloadState.Downloaded -> resources.getString(R.string.item_subtitle_download_downloaded)
            DownloadState.Errored -> resources.getString(R.string.download_state_error)
        }
    }
}
