/*
 * Keeps a player header's titles, artwork, accessibility text and click handlers in step with a
 * FullPlayerViewModel. attach registers two listeners on the view model and then paints the whole
 * view once; after that, playback-state changes refresh only the titles, while playback errors
 * switch the title to a loading or placeholder state. Click handlers pass argument objects built
 * by the view model to the MessageMarshal and send nothing when the model returns null. detach
 * removes the same listener instances that attach added.
 */
package com.quarator.sounds.ui.viewcontroller.player

import app.container4.FullPlayerViewModel
import app.playback.model.PlaybackError
import app.player.controls.MetadataFormatter
import app.player.controls.MetadataTitleFormatter
import app.player.controls.PlayableMetadataFormatter
import app.player.controls.PlayerHeaderView
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import result.LegacyResult

class PlayerMetadataViewController(private val viewModel: FullPlayerViewModel,
                                   private val metadataView: PlayerHeaderView,
                                   private val headerView: PlayerHeaderView,
                                   private val viewSpecification: PlayerMetadataViewSpecification,
                                   private val messageMarshal: MessageMarshal) {

    /**
     * Programme artwork is requested square (artworkPixelSize for both sides); station artwork
     * takes a single size.
     */
    data class PlayerMetadataViewSpecification(val artworkPixelSize: Int,
                                               val stationArtworkPixelSize: Int)

    /**
     * Kept in a field so that detach removes the same lambda instance attach added; a fresh lambda
     * would not match.
     */
    private val playerStateUpdateListener: (Unit) -> Unit = {
        updateTitlesFromMetadata()
    }

    /**
     * The title chosen here stays until the next playback-state change runs
     * updateTitlesFromMetadata.
     */
    private val playbackErrorListener: (PlaybackError) -> Unit = { playbackError: PlaybackError ->
        when (playbackError) {
            is PlaybackError.FatalError -> metadataView.showLoadingTitle()
            is PlaybackError.RecoverableError -> metadataView.showPlaceholderTitle()
        }
    }

    /**
     * The formatter is picked on each call, so a change in isLiveMetadata applies from the next
     * title update.
     */
    private fun createMetadataView(): MetadataTitleFormatter =
        if (viewModel.isLiveMetadata) MetadataFormatter() else PlayableMetadataFormatter()

    private fun sendStationSchedule() {
        // The click is logged before the arguments are built, so it is counted even when nothing
        // is sent.
        viewModel.logClick(Click.STATION_SCHEDULE)

        val stationJourney = viewModel.buildPlayableDetailArgs()

        if (stationJourney != null) {
            messageMarshal.handle(stationJourney)
        }
    }

    private fun sendPlayerMessage() {
        val stats = viewModel.buildPlayableArgs()
        if (stats != null) {
            messageMarshal.handle(stats)
        }
    }

    private fun updateHeader() {
        val longestWarning = viewModel.guidanceWarning
        // With no warning the header is reset; with one, only the more-info listener is set.
        if (longestWarning == null) {
            headerView.reset()
        } else {
            headerView.setMoreInfoListener { sendPlayerMessage() }
        }
    }

    private fun updateTitlesFromMetadata() {
        // Null metadata leaves the current titles, description and listeners untouched, such as
        // titles set by showTitles.
        viewModel.currentMetadata?.let { metadata ->
            metadataView.setTitles(metadata.primaryTitle,
                metadata.secondaryTitle,
                metadata.tertiaryTitle,
                metadata.stationTitle)

            val titleFormatter = createMetadataView()
            titleFormatter.formatTitle(metadata).let {
                metadataView.setContentDescription(it)
            }

            metadataView.setArtworkClickListener {
                sendPlayerMessage()
            }
        }
    }

    private fun updateViewWithMetadata() {
        updateHeader()
        updateTitlesFromMetadata()

        viewModel.loadImage(viewSpecification.artworkPixelSize,
            viewSpecification.artworkPixelSize) {
            // On failure a placeholder image is shown instead.
            when (it) {
                is LegacyResult.LegacySuccess -> metadataView.setProgrammeImage(it.payload.bitmap)
                is LegacyResult.LegacyFailure -> metadataView.showPlaceholderProgrammeImage()
            }
        }

        viewModel.loadStationImage(viewSpecification.stationArtworkPixelSize) {
            when (it) {
                is LegacyResult.LegacySuccess -> metadataView.setArtwork(it.payload.bitmap)
                is LegacyResult.LegacyFailure -> metadataView.showPlaceholderArtwork()
            }
        }

        metadataView.setStationClickListener {
            sendStationSchedule()
        }
    }

    fun clearView() {
        // Only the programme image is cleared; titles and station artwork stay.
        metadataView.showPlaceholderProgrammeImage()
    }

    /**
     * Titles for an item whose metadata has not arrived yet; the next metadata refresh replaces them.
     */
    fun showTitles(title: String, subtitle: String?) {
        // The tertiary and station titles are cleared to null.
        metadataView.setTitles(title, subtitle, null, null)
    }

    fun attach() {
        viewModel.playbackStateChanged.addListener(playerStateUpdateListener)
        viewModel.playbackErrorChanged.addListener(playbackErrorListener)
        // This is the only place that loads images, updates the header and sets the station click
        // listener; later state changes refresh only the titles.
        updateViewWithMetadata()
    }

    fun detach() {
        viewModel.playbackStateChanged.removeListener(playerStateUpdateListener)
        viewModel.playbackErrorChanged.removeListener(playbackErrorListener)
    }
}
