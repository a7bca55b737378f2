package com.quarator.sounds.ui.viewcontroller

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quarator.sounds.io.networking.HttpError
import com.quarator.sounds.messaging.messages.DismissMessage
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailLayout
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success

class EpisodeDetailViewController(
    private val viewModel: EpisodeDetailViewModel,
    private val episodeDetailView: EpisodeDetailLayout,
    private val messageHandler: MessageHandler,
    toolbarSettingCallback: (Toolbar) -> Unit,
    private val trackListController: EpisodeDetailTrackListController = EpisodeDetailTrackListController(
        viewModel, episodeDetailView, messageHandler)
) {

    /**
     * stationArtworkPixelSize is the size requested when loading the station image.
     */
    data class EpisodeDetailViewSpecification(
        val episodeDetailImagePixelSize: Int,
        val stationArtworkPixelSize: Int
    )

    init {
        episodeDetailView.initialise()
        episodeDetailView.setUpToolbar(toolbarSettingCallback)
        /**
         * Retrying repopulates; the result comes back through the unit result listener.
         */
        episodeDetailView.setOnRetryListener {
            viewModel.populate()
        }

        viewModel.setUnitResultListener { response ->
            when(response) {
                is Success -> {
                    episodeDetailView.showContent()
                    // Sent on every successful populate, retries included.
                    viewModel.sendPageStat(Page(PageType.DETAIL))
                }
                is Failure -> when((response.error as? HttpError.InvalidStatusCode?)?.errorCode) {
                    404 -> messageHandler.handle(DismissMessage)
                    else -> episodeDetailView.showError()
                }
            }
        }

        viewModel.setTracksListener { response ->
            when(response) {
                is Success -> trackListController.showTrackList(response.value)
                is Failure -> { // track list failures are ignored
                }
            }
        }
    }

    /**
     * Returns true only for the home item; a null item returns false.
     */
    fun handleHomeMenuItem(item: MenuItem?) = when (item?.itemId) {
        android.R.id.home -> {
            messageHandler.handle(DismissMessage)
            true
        }
        else -> {
            false
        }
    }

    fun onDestroyView() {
        // The view is torn down before the model's listeners are cleared.
        episodeDetailView.tearDown()
        viewModel.clearListeners()
    }
}
