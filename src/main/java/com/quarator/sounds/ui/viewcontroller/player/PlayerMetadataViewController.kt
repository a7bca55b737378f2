package com.quarator.sounds.ui.viewcontroller.player

import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.stats.Click
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.player.LiveTitleFormatter
import com.quarator.sounds.ui.view.player.OnDemandTitleFormatter
import com.quarator.sounds.ui.view.player.PlayerHeaderView
import com.quarator.sounds.ui.view.player.PlayerMetadataView
import com.quarator.sounds.ui.view.player.TitleFormatter
import com.quarator.sounds.ui.viewmodel.PlayerViewModel
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success

class PlayerMetadataViewController(private val viewModel: PlayerViewModel,
                                   private val metadataView: PlayerMetadataView,
                                   private val headerView: PlayerHeaderView,
                                   private val viewSpecification: PlayerMetadataViewSpecification,
                                   private val messageMarshal: MessageMarshal) {

    data class PlayerMetadataViewSpecification(val artworkPixelSize: Int,
                                               val stationArtworkPixelSize: Int)

    /**
     * Kept as a property so that detach() removes the same instance that attach() added. State
     * changes refresh only the titles and description. The header and artwork update only in
     * attach().
     */
    private val playerStateUpdateListener: (Unit) -> Unit = {
        updateTitlesFromMetadata()
    }

    /**
     * Only Unavailable and Generic change the view. Any other error leaves what is shown as it is.
     */
    private val playbackErrorListener: (PlaybackError) -> Unit = { playbackError: PlaybackError ->
        when (playbackError) {
            is PlaybackError.Unavailable -> metadataView.showUnavailable()
            is PlaybackError.Generic -> metadataView.showGenericError()
            else -> {}
        }
    }

    private fun createMetadataView(): TitleFormatter =
        if (viewModel.isLiveStream) LiveTitleFormatter() else OnDemandTitleFormatter()

    private fun sendStationSchedule() {
        // The click is tracked even when no journey data is built and no message is sent.
        viewModel.trackClick(Click.STATION_SCHEDULE)

        val stationJourney = viewModel.buildJourneyData()

        if (stationJourney != null) {
            messageMarshal.handle(stationJourney)
        }
    }

    private fun sendPlayerMessage() {
        val stats = viewModel.buildPlayableStatsInfo()
        if (stats != null) {
            messageMarshal.handle(stats)
        }
    }

    private fun updateHeader() {
        val longestWarning = viewModel.longestWarning
        if (longestWarning == null) {
            headerView.hideWarning()
        } else {
            headerView.showWarning(longestWarning)
        }
    }

    private fun updateTitlesFromMetadata() {
        // When there is no metadata, nothing is touched and the previous titles stay on screen.
        viewModel.playableMetadata?.let { metadata ->
            metadataView.setTitles(metadata.primaryTitle,
                metadata.secondaryTitle,
                metadata.tertiaryTitle,
                metadata.stationTitle)

            // The formatter is chosen on every refresh, so a switch between live and on-demand is
            // picked up.
            val titleFormatter = createMetadataView()
            titleFormatter.format(metadata).let {
                metadataView.setDescription(it)
            }

            metadataView.setOnPlayerMessageListener {
                sendPlayerMessage()
            }
        }
    }

    private fun updateViewWithMetadata() {
        updateHeader()
        updateTitlesFromMetadata()

        // The same size is passed for both dimensions, so the artwork is requested square.
        viewModel.loadPlayableImage(viewSpecification.artworkPixelSize,
            viewSpecification.artworkPixelSize) {
            when (it) {
                is Success -> metadataView.setArtwork(it.value.url)
                is Failure -> metadataView.clear()
            }
        }

        viewModel.loadStationImage(viewSpecification.stationArtworkPixelSize) {
            when (it) {
                is Success -> metadataView.setStationArtwork(it.value.url)
                is Failure -> metadataView.clearStationArtwork()
            }
        }

        metadataView.setOnStationScheduleListener {
            sendStationSchedule()
        }
    }

    fun clearView() {
        metadataView.clear()
    }

    fun attach() {
        viewModel.playerStateChangeSignal.addListener(playerStateUpdateListener)
        viewModel.playbackErrorSignal.addListener(playbackErrorListener)
        updateViewWithMetadata()
    }

    /**
     * This does not clear the view; call clearView() for that.
     */
    fun detach() {
        viewModel.playerStateChangeSignal.removeListener(playerStateUpdateListener)
        viewModel.playbackErrorSignal.removeListener(playbackErrorListener)
    }
}
