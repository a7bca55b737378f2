/*
 * Binds a PlayableViewModel into a CellViewHolder as a text-only cell showing titles, synopsis,
 * duration or progress, a now-playing indicator and tap and play-button actions. bind wires the
 * actions once and fills in the views. It then registers onReadyCallback to redraw duration or
 * progress and stateListener to refresh the play button and now-playing indicator, and both
 * capture the holder. The holder's onUnbind clears both listeners and hides the indicator, so a
 * recycled holder is not updated for an item it no longer shows.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import app.home.modules.CellBinder
import app.home.modules.CTAHelperViewReferences
import app.home.modules.CellPlaybackBinder
import app.home.modules.JourneyActionsBinder
import android.view.View
import android.widget.TextView
import app.message.core.MessageHandler
import app.textlayout.TextLayouterFactory
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.stats.StoredStatsContextAdapter
import com.quarator.sounds.ui.view.playqueue.NowPlayingViewImpl
import com.quarator.sounds.ui.viewmodel.PlayableViewModel

class TextOnlyCellViewBinder(
    private val playableViewModel: PlayableViewModel,
    private val messageHandler: MessageHandler,
    private val cellLayoutFactory: TextLayouterFactory?
) : CellBinder<CellViewHolder> {

    private val cellTappedCtaHelper = JourneyActionsBinder()
    private val cellButtonCtaHelper = CellPlaybackBinder()

    /**
     * Subtitle and synopsis views must be non-null TextViews or the cast throws; unlike the
     * schedule binder, no line-count spec is passed.
     */
    private fun applyTextLayout(cellLayoutFactory: TextLayouterFactory, holder: CellViewHolder) {
        val titleView = holder.titleView
        val subtitleView = holder.subtitleView as TextView
        val synopsisView = holder.synopsisView as TextView

        cellLayoutFactory
            .createLayouter(
                titleView,
                subtitleView,
                synopsisView
            ).renderOnPreDraw(
                holder.itemView
            )
    }

    private fun bindButtonCta(holder: CellViewHolder) {
        cellButtonCtaHelper.updatePlayState(
            CTAHelperViewReferences(holder.itemView, holder.cellButton),
            playableViewModel.isPlaying,
            LegacyPlayableMetadataAdapter.toLegacy(playableViewModel.metadata)
        )
    }

    /**
     * The indicator is visible only for the current playable, but its animation starts whenever
     * isPlaying is true, even while the view is hidden.
     */
    private fun updateNowPlayingView(nowPlayingViewImpl: NowPlayingViewImpl, playableViewModel: PlayableViewModel) {
        nowPlayingViewImpl.visibility = if(playableViewModel.isCurrentPlayable()) View.VISIBLE else View.GONE
        if(playableViewModel.isPlaying) {
            nowPlayingViewImpl.start()
        } else {
            nowPlayingViewImpl.stop()
        }
    }

    private fun bindDurationProgress(holder: CellViewHolder) {
        // A lastPosition of 42000L becomes 42000 and updates the progress bar with the position
        // key and completion flag. Only a null position falls back to the duration and release
        // date labels; a missing progress bar does not, since also returns the non-null Int.
        playableViewModel.lastPosition?.toInt()?.also {
            holder.durationProgressBar?.updateProgress(it, playableViewModel.positionKey, playableViewModel.isCompleted)
        } ?: run {
            holder.durationProgressBar?.setDurationInfo(
                playableViewModel.getDurationLabel(holder.resources),
                playableViewModel.metadata.releaseDate?.label
            )
        }
    }

    override fun bind(holder: CellViewHolder) {
        holder.onUnbind = {
            playableViewModel.onReadyCallback = null
            playableViewModel.stateListener = null
            holder.nowPlayingView?.hide()
        }
        val cellActionContext = CTAHelperViewReferences(holder.itemView, holder.cellButton)
        val statsContext = CTAHelperStatsContext.providerFromPlayableViewModel(playableViewModel)
        // Wrapping the conversion in a lambda delays reading the stats context until an action
        // uses it.
        val storedStatsContext = { StoredStatsContextAdapter.toStored(statsContext()) }
        val metadata = LegacyPlayableMetadataAdapter.toLegacy(playableViewModel.metadata)
        cellTappedCtaHelper.bindJourneyActions(cellActionContext, messageHandler, metadata, storedStatsContext)
        cellButtonCtaHelper.bindClickListeners(cellActionContext, messageHandler, metadata, storedStatsContext)

        holder.nowPlayingView?.let {
            updateNowPlayingView(it, playableViewModel)
        }
        // The title view shows the secondary title and the subtitle view the tertiary title; the
        // primary title is not shown.
        holder.titleView.text = playableViewModel.metadata.secondaryTitle
        holder.subtitleView?.text = playableViewModel.metadata.tertiaryTitle
        holder.synopsisView?.text = playableViewModel.metadata.synopses.short

        bindDurationProgress(holder)
        // Runs the duration binding once now, and again whenever the view model reports it is
        // ready, for example after the last position loads.
        playableViewModel.onReadyCallback = {
            bindDurationProgress(holder)
        }

        bindButtonCta(holder)
        playableViewModel.stateListener = {
            bindButtonCta(holder)
            holder.nowPlayingView?.let { nowPlayingViewImpl ->
                updateNowPlayingView(nowPlayingViewImpl, playableViewModel)
            }
        }

        cellLayoutFactory?.let {
            applyTextLayout(it, holder)
        }
    }
}
