package com.quarator.sounds.ui.view.moduleorplayablelist

import app.home.modules.CTAHelperViewReferences
import app.home.modules.CellPlaybackBinder
import app.home.modules.JourneyActionsBinder
import app.message.core.MessageHandler
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.stats.StoredStatsContextAdapter
import com.quarator.sounds.ui.viewmodel.PlayableViewModel

/**
 * Binds playable cells of the older lists as the running app.home.modules.PlayableViewBinder binds
 * the running ones: titles from the primary, secondary and tertiary metadata fields, the journey
 * action on the whole cell, play or pause on the cell button and the now-playing overlay.
 */
class DefaultPlayableCellBinder : PlayableCellBinder {
    private val playbackBinder = CellPlaybackBinder()
    private val messageBinder = JourneyActionsBinder()

    private fun viewReferences(holder: CellViewHolder) = CTAHelperViewReferences(holder.itemView, holder.cellButton)

    private fun statsContextProvider(playableViewModel: PlayableViewModel) = {
        StoredStatsContextAdapter.toStored(CTAHelperStatsContext.providerFromPlayableViewModel(playableViewModel)())
    }

    override fun bindActions(
        holder: CellViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlayableViewModel
    ) {
        messageBinder.bindJourneyActions(
            viewReferences(holder),
            messageHandler,
            LegacyPlayableMetadataAdapter.toLegacy(playableViewModel.metadata),
            statsContextProvider(playableViewModel)
        )
    }

    override fun bindAccessibility(
        holder: CellViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlayableViewModel
    ) {
        // The button's play or pause listener, apart from the journey action bound in bindActions.
        playbackBinder.bindClickListeners(
            viewReferences(holder),
            messageHandler,
            LegacyPlayableMetadataAdapter.toLegacy(playableViewModel.metadata),
            statsContextProvider(playableViewModel)
        )
    }

    override fun bindInitialState(holder: CellViewHolder, playableViewModel: PlayableViewModel) {
        val metadata = playableViewModel.metadata

        holder.titleView.text = metadata.primaryTitle
        holder.subtitleView?.text = metadata.secondaryTitle
        holder.synopsisView?.text = metadata.tertiaryTitle
    }

    override fun bindPlaybackState(
        holder: CellViewHolder,
        isCurrentPlayable: Boolean,
        isPlaying: Boolean,
        metadata: PlayableMetadata,
        playableViewModel: PlayableViewModel
    ) {
        playbackBinder.updatePlayState(
            viewReferences(holder),
            isPlaying,
            LegacyPlayableMetadataAdapter.toLegacy(metadata)
        )

        holder.showNowPlayingState(isCurrentPlayable, isPlaying)
    }
}
