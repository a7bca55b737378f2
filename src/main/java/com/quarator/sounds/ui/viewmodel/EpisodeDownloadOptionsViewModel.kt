package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.downloads.DownloadState
import com.quarator.sounds.downloads.DownloadStateChange
import com.quarator.sounds.downloads.status.DownloadInterruption
import com.quarator.sounds.util.Signal

/**
 * The download options menu of the episode detail screen. It holds no state of its own: every
 * member reads or acts on the episode detail view model attached after creation, so nothing may
 * be read before attachEpisodeDetailViewModel.
 */
class EpisodeDownloadOptionsViewModel : ViewModel() {

    private lateinit var episodeDetailViewModel: EpisodeDetailViewModel

    fun attachEpisodeDetailViewModel(episodeDetailViewModel: EpisodeDetailViewModel) {
        this.episodeDetailViewModel = episodeDetailViewModel
    }

    val downloadState: DownloadState
        get() = episodeDetailViewModel.getDownloadState()

    val downloadStateChanges: Signal<DownloadStateChange>
        get() = episodeDetailViewModel.downloadEvents

    val interruption: DownloadInterruption
        get() = episodeDetailViewModel.getDownloadInterruption()

    val primaryTitle: String
        get() = episodeDetailViewModel.metadata.primaryTitle

    val secondaryTitle: String?
        get() = episodeDetailViewModel.metadata.secondaryTitle

    /**
     * Stopping a queued or running download and deleting a finished one are the same removal.
     */
    fun stopDownload() {
        episodeDetailViewModel.deleteDownload()
    }

    fun retry(playableImageSize: Int) {
        episodeDetailViewModel.retryDownload(playableImageSize)
    }
}
