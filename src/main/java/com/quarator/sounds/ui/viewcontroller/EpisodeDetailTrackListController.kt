/*
 * Builds the track list section of the episode detail layout. A non-empty list appends a title
 * header adapter and a track adapter to the layout's content adapter, then shows the section. An
 * empty list only hides the section. Tapping a track sends a ShowTrackOptionsMessage through the
 * message handler.
 */
package com.quarator.sounds.ui.viewcontroller

import com.quarator.sounds.R
import com.quarator.sounds.messaging.messages.ShowTrackOptionsMessage
import com.quarator.sounds.rms.tracks.Track
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailLayout
import app.cells.DefaultTheme
import com.quarator.sounds.ui.view.tracklist.TrackListAdapter
import app.sharing.SingleItemAdapter
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel

class EpisodeDetailTrackListController(
    private val viewModel: EpisodeDetailViewModel,
    private val episodeDetailView: EpisodeDetailLayout,
    private val messageHandler: MessageHandler
) {

    private fun addTrackListToAdapter(trackList: List<Track>) {
        // The header is a single fixed tracklist_title cell whose two callbacks do nothing.
        val headerCellAdapter = SingleItemAdapter(
            R.layout.tracklist_title,
            {}, {
        })
        episodeDetailView.contentAdapter().addAdapter(headerCellAdapter)

        // The track adapter gets the view model's commercial-links flag, so track cells can vary
        // with that setting.
        val tracksAdapter = TrackListAdapter(trackList,
            { track ->
                messageHandler.handle(ShowTrackOptionsMessage(track))
            }, viewModel.isCommercialLinksEnabled(),
            DefaultTheme())

        episodeDetailView.contentAdapter().addAdapter(tracksAdapter)
        // The page view stat is sent only from here, so it fires only when there are tracks to
        // show.
        viewModel.sendPageViewStat()

    }

    fun showTrackList(trackList: List<Track>) {
        if (trackList.isEmpty()) {
            episodeDetailView.trackListSection().setVisible(false)
        } else {
            addTrackListToAdapter(trackList)
            episodeDetailView.trackListSection().setVisible(true)
        }
    }
}
