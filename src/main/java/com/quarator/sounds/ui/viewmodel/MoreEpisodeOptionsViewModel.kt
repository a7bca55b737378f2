package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.share3.ShareContentItem
import com.quarator.sounds.stats.Click

/**
 * The overflow menu of the episode detail screen: share, follow, bookmark and download. It holds
 * no episode state of its own; every member reads or acts on the episode detail view model set
 * after creation, so nothing may be read before setEpisodeDetailViewModel. Downloads are started
 * with the artwork size set through setArtworkSize.
 */
class MoreEpisodeOptionsViewModel : ViewModel() {

    private lateinit var episodeDetailViewModel: EpisodeDetailViewModel
    private var artworkSize: Int = 0

    fun setEpisodeDetailViewModel(episodeDetailViewModel: EpisodeDetailViewModel) {
        this.episodeDetailViewModel = episodeDetailViewModel
    }

    fun setArtworkSize(artworkSize: Int) {
        this.artworkSize = artworkSize
    }

    fun trackClick(click: Click) {
        episodeDetailViewModel.sendClickStat(click)
    }

    fun shareContent(): ShareContentItem? = episodeDetailViewModel.getShareContent()

    /**
     * Following is offered only for an episode with a parent container to follow.
     */
    fun hasSubscribeOption(): Boolean = episodeDetailViewModel.hasParentContainer()

    fun isSubscribed(): Boolean = episodeDetailViewModel.getIsFollowed()

    fun toggleSubscription() {
        episodeDetailViewModel.toggleFollow()
    }

    fun isBookmarked(): Boolean = episodeDetailViewModel.getIsFavourited()

    fun toggleBookmark() {
        episodeDetailViewModel.toggleFavourite()
    }

    /**
     * Download items are offered, as on the episode page, when the episode can be downloaded and
     * downloads work on this device.
     */
    fun hasDownloadOptions(): Boolean =
        episodeDetailViewModel.isDownloadable() && episodeDetailViewModel.isDownloadSupported()

    fun downloadButtonAction(): EpisodeDetailViewModel.DownloadButtonAction =
        episodeDetailViewModel.getDownloadButtonAction()

    fun download() {
        episodeDetailViewModel.download(artworkSize)
    }

    fun retryDownload() {
        episodeDetailViewModel.retryDownload(artworkSize)
    }

    /**
     * Sends the download dialog's stat as the confirmation opens.
     */
    fun onDeleteRequested() {
        episodeDetailViewModel.sendDialogOpenedStat()
    }

    fun deleteEpisodeDownload() {
        episodeDetailViewModel.deleteDownload()
    }
}
