/*
 * Lets the page drive its header without touching views: text and visibility setters, click
 * listeners that take a nullable callback, and setter groups for the media, subscribe and download
 * buttons. The subscribe and download state setters take a show_overlays flag along with the
 * state. EpisodeDetailHeaderViewLegacy hides the download button while it is disabled and shows it
 * again later. EpisodeDetailHeaderViewWithDownloads keeps the button in place and only toggles
 * isEnabled.
 */
package com.quarator.sounds.ui.view.episodedetail

import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.quarator.sounds.downloads.DownloadState
import java.net.URL

/**
 * The header of the episode detail page: titles, programme image, broadcast time, banners, the
 * media, subscribe, download and more-options buttons and the show-all-episodes row.
 */
interface EpisodeDetailHeaderView {
    fun setTitles(primaryTitle: String?, secondaryTitle: String?, tertiaryTitle: String?)
    fun setStartAndEndTime(startAndEndTime: String?)
    fun hideStartAndEndTime()
    fun showLiveBadge()
    fun hideLiveBadge()
    /**
     * One call sets every banner at once, from the guidance warning, the availability flag and the
     * past-broadcast flag.
     */
    fun updateBannerOverlays(guidanceWarningMessage: String?, isAvailable: Boolean, isPastBroadcastMessage: Boolean)
    fun setPastBroadcastAccessibility()
    fun setPastBroadcastClickListener(clickListener: (() -> Unit)?)

    fun setProgrammeImageUrl(imageUrl: URL?)
    fun getProgrammeImageUrl(): URL?
    fun clearProgrammeImage()
    fun setImage(bitmap: Bitmap)

    fun setButtonLayoutVisible(visible: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun setProgress(progress: Int)
    fun setSecondaryProgress(secondaryProgress: Int)

    fun resetMediaButton()
    fun setMediaButtonTitle(primaryTitle: String)
    fun setMediaButtonPrimaryTitle(primaryTitle: String)
    fun setMediaButtonSubtitle(primaryTitle: String)
    fun setMediaButtonClickListener(clickListener: (() -> Unit)?)
    fun showPlayButton(primaryTitle: String)
    fun showPauseButton()
    fun onPlayClicked(primaryTitle: String)
    fun onPauseClicked(primaryTitle: String)

    fun setSubscribeButtonVisible(visible: Boolean)
    fun setSubscribedState(isSubscribed: Boolean, show_overlays: Boolean)
    fun setSubscribeClickListener(clickListener: (() -> Unit)?)
    fun refreshSubscribeButton()

    fun showDownloadButton(show: Boolean, downloadState: DownloadState, show_overlays: Boolean)
    fun setDownloadState(downloadState: DownloadState, show_overlays: Boolean)
    fun setDownloadProgress(downloadProgress: Int)
    fun setDownloadClickListener(clickListener: (() -> Unit)?)
    fun enableDownloadButton()
    fun disableDownloadButton()
    fun setDeleteDownloadAction(deleteDownloadAction: () -> Unit)
    /**
     * Sets the download actions in one of three forms: delete only, delete with retry, or download
     * with a route to settings. Each form takes non-null callbacks, unlike the nullable click
     * listeners.
     */
    fun setDeleteAndRetryActions(deleteDownloadAction: () -> Unit, retryDownloadAction: () -> Unit)
    fun setDownloadActions(downloadAction: () -> Unit, goToSettingsActions: () -> Unit)

    fun setMoreOptionsVisible(visible: Boolean)
    fun setMoreOptionsClickListener(clickListener: (() -> Unit)?)
    /**
     * Both are string resource ids: one for the button's content description, one for its
     * accessibility action label.
     */
    fun setMoreOptionsAccessibility(@StringRes contentDescription: Int, @StringRes action: Int)

    fun setShowAllEpisodesVisible(visible: Boolean)
    fun setShowAllEpisodesClickListener(clickListener: (() -> Unit)?)
}
