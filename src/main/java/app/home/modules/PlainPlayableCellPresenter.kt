/*
 * Binds one playback view model to a schedule cell, filling the titles, date, duration or
 * progress, the CTA listeners and the now-playing indicator. It then registers callbacks on the
 * view model so that a completion or a play-state change rebinds parts of the same cell. bind also
 * sets a recycle callback on the holder that clears those view model callbacks and hides the
 * now-playing view. The helpers read the view model's state at the moment they run, so the
 * callbacks can call them again at any later time.
 */
package app.home.modules

import android.view.View
import app.container4.PlaybackViewModel
import app.message.core.MessageHandler
import app.textlayout.TextLayouterFactory
import com.quarator.sounds.ui.view.playqueue.NowPlayingViewImpl

class PlainPlayableCellPresenter(
    private val playableViewModel: PlaybackViewModel,
    private val messageHandler: MessageHandler,
    private val itemTextLayouterProvider: TextLayouterFactory?
) : CellBinder<ScheduleViewHolder> {

    private val journeyActionsBinder = JourneyActionsBinder()
    private val eventBinder = CellPlaybackBinder()

    override fun bind(holder: ScheduleViewHolder) {
        // This is set before anything else so that a recycled holder drops this model's callbacks.
        // Without it, a later play-state change would write into a holder that now shows another
        // item.
        holder.recycleCallback = {
            playableViewModel.onCompleted = null
            playableViewModel.setOnPlayingChanged(null)
            holder.nowPlayingView?.hide()
        }

        val ctaViewRefs = CTAHelperViewReferences.fromHolder(holder)

        // Both binders get the same provider, so click events and journey actions are reported for
        // the same playable.
        val statsContextProvider = StatsContextProviders.forPlayable(playableViewModel)

        journeyActionsBinder.bindJourneyActions(
            viewRefs = ctaViewRefs,
            messageHandler = messageHandler,
            metadata = playableViewModel.metadata,
            statsContextProvider = statsContextProvider,
        )
        eventBinder.bindClickListeners(
            viewRefs = ctaViewRefs,
            messageHandler = messageHandler,
            metadata = playableViewModel.metadata,
            statsContextProvider = statsContextProvider,
        )

        holder.nowPlayingView?.bindNowPlaying(playableViewModel)

        holder.titleView.text = playableViewModel.metadata.secondaryTitle
        holder.subtitleView?.text = playableViewModel.metadata.tertiaryTitle
        holder.dateView?.text = playableViewModel.metadata.synopses.short

        bindDuration(holder)

        // Callbacks are registered after the first bind. onCompleted refreshes only the duration
        // area, while a play-state change refreshes the CTA play state and the now-playing view.
        viewModelCallbacks(holder)

        // Without a factory, the texts stay exactly as they were set above.
        itemTextLayouterProvider?.let { applyTextLayout(it, holder) }
    }

    private fun viewModelCallbacks(holder: ScheduleViewHolder) {
        playableViewModel.onCompleted = {
            bindDuration(holder)
        }

        // Runs once now so the CTA play state is correct before any change arrives.
        bindStats(holder)
        playableViewModel.setOnPlayingChanged {
            bindStats(holder)
            holder.nowPlayingView?.bindNowPlaying(playableViewModel)
        }
    }

    private fun applyTextLayout(layouterProvider: TextLayouterFactory, holder: ScheduleViewHolder) {
        // Cells that lack either the subtitle view or the date view skip the layout pass and keep
        // their plain text.
        val subtitleView = holder.subtitleView ?: return
        val dateView = holder.dateView ?: return
        val textLayouter = layouterProvider.createLayouter(
            holder.titleView,
            subtitleView,
            dateView
        )
        textLayouter.renderOnPreDraw(holder.itemView)
    }

    private fun bindStats(holder: ScheduleViewHolder) {
        // The view references are rebuilt from the holder on each call instead of being captured
        // at bind time.
        val ctaViewRefs = CTAHelperViewReferences.fromHolder(holder)
        eventBinder.updatePlayState(
            viewRefs = ctaViewRefs,
            isPlaying = playableViewModel.isPlaying,
            metadata = playableViewModel.metadata
        )
    }

    private fun NowPlayingViewImpl.bindNowPlaying(playableViewModel: PlaybackViewModel) {
        // isCurrentlyPlaying decides whether the view is visible, and isPlaying picks the state it
        // shows. A current item that is paused is therefore visible and shows the paused state.
        visibility = if (playableViewModel.isCurrentlyPlaying()) View.VISIBLE else View.GONE
        if (playableViewModel.isPlaying) showPlaying() else showPaused()
    }

    private fun bindDuration(holder: ScheduleViewHolder) {
        // An item with a progress percent shows its percent, label and download state. Any other
        // item shows the resume text and its release date label.
        if (playableViewModel.progressPercent != null) {
            holder.durationProgressBar?.updateProgress(
                playableViewModel.progressPercent,
                playableViewModel.progressLabel,
                playableViewModel.isDownloaded
            )
        } else {
            holder.durationProgressBar?.setDurationInfo(
                playableViewModel.getResumeText(holder.resources),
                playableViewModel.metadata.releaseDate?.label
            )
        }
    }
}
