/*
 * Fills the episode detail body view from the view model's episode and playable metadata, all at
 * construction. The init block binds availability, synopsis, station image and download label,
 * then sets the live broadcast status. updateBroadcastState can be called again later to refresh
 * that status. onStart and onStop pass listener registration through to the view model. The
 * station image arrives through an asynchronous callback, so that callback checks the view's
 * current URL before showing anything.
 */
package com.quarator.sounds.ui.viewcontroller

import com.quarator.sounds.R
import com.quarator.sounds.playback.metadata.EpisodeDetailMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailBodyView
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.util.Success

class EpisodeDetailBodyViewController(private val viewModel: EpisodeDetailViewModel,
                                      private val bodyView: EpisodeDetailBodyView,
                                      private val viewSpec: EpisodeDetailViewController.EpisodeDetailViewSpecification) {

    /**
     * Both the episode's own downloadability and download support must hold, or the download label
     * is hidden.
     */
    private val isDownloadAllowed: Boolean
        get() = viewModel.isDownloadable() && viewModel.isDownloadSupported()

    init {
        bindMetadata()
        updateBroadcastState()
    }

    private fun bindMetadata() {

        val episodeMetadata = viewModel.metadata
        val playableMetadata = viewModel.playableMetadata
        bindAvailability(playableMetadata)

        episodeMetadata.synopses.longestSynopsis?.let {
            bodyView.setSynopsis(it)
        }

        setStationImage(episodeMetadata)

        // A label is produced only when downloads are allowed, playable metadata exists and it has
        // a downloadability. Any null along that chain ends the expression, and the view falls
        // through to hideDownloadLabel.
        when {
            isDownloadAllowed && playableMetadata != null -> playableMetadata.downloadability?.let { downloadability ->
                viewModel.getDownloadQualityLabel(downloadability)
            }
            else -> null
        }?.let {  downloadability ->
            bodyView.showDownloadLabel(downloadability)
        } ?: run {
            bodyView.hideDownloadLabel()
        }

    }

    private fun showBroadcastStatus(isFinished: Boolean) {
        val resId = if (isFinished) R.string.broadcast_finished else R.string.now_broadcasting
        bodyView.setBroadcastStatus(resId)
    }

    private fun bindAvailability(metadata: PlayableMetadata?) {
        // The date text and content description pair is read even for live episodes, though only
        // the non-live branch uses it.
        val (textId, contentDescriptionId) = viewModel.dateLabelPair

        // Live episodes show the availability area and hide the header of duration and date.
        // On-demand episodes get the reverse.
        if (viewModel.isLive) {
            bodyView.showAvailability(hasAvailability = true)
            bodyView.showHeader(isHeaderAvailable = false)
        } else {
            bodyView.setDuration(viewModel.getDurationLabel())
            bodyView.setDateLabel(textId, contentDescriptionId)

            // The label may be null when there is no playable metadata or no availability, and it
            // is passed to the view as is.
            val messageResourceId = metadata?.availability?.label
            bodyView.setAvailabilityLabel(messageResourceId)

            bodyView.showHeader(isHeaderAvailable = true)
            bodyView.showAvailability(hasAvailability = false)
        }
    }

    private fun setStationImage(metadata: EpisodeDetailMetadata) {
        // Clearing first stops the previous station image staying visible while the new one loads.
        bodyView.clearStationImage()
        bodyView.setStationImageUrl(metadata.stationImageUrl)
        // A failed load leaves the image cleared, because only a Success result reaches
        // showStationImage.
        viewModel.loadStationImage(viewSpec.stationArtworkPixelSize) { result ->
            // Ignore results for an image URL the view no longer shows
            if ((bodyView.currentStationImageUrl()) == metadata.stationImageUrl
                && result is Success) {
                val image = result.value
                bodyView.showStationImage(image.bitmap)
            }
        }
    }

    fun onStart() {
        viewModel.registerListeners()
    }

    fun onStop() {
        viewModel.unregisterListeners()
    }

    fun updateBroadcastState() {
        // Only live episodes get a status. hasEnded chooses between the finished and the
        // now-broadcasting text.
        if (viewModel.isLive) {
            showBroadcastStatus(viewModel.hasEnded())
        }
    }

}
