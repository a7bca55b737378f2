/*
 * Binds one schedule entry from a ScheduleItemViewModel into a recycled CellViewHolder, inflating
 * a live or on-demand cell layout according to isAiring and filling in text, artwork, progress or
 * date labels, and tap and play-button actions. bind is the only entry point and runs the private
 * helpers in a fixed order: layout first, so later steps find the inflated views on the holder.
 * For playable items it registers onPositionChanged and onStateChanged callbacks on the view model
 * that capture the holder. The holder's onUnbind clears those callbacks, so a recycled holder
 * stops receiving updates from this view model.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import app.home.modules.CellBinder
import app.home.modules.CTAHelperViewReferences
import app.home.modules.CellPlaybackBinder
import app.home.modules.JourneyActionsBinder
import android.content.res.Resources
import android.view.LayoutInflater
import android.widget.TextView
import com.quarator.sounds.R
import app.message.core.MessageHandler
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory
import app.textlayout.LineCountSpec
import app.cells.CellLayoutProvider
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.stats.StoredStatsContextAdapter
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModel
import com.quarator.sounds.util.Success
import java.net.URL

class ScheduleRecyclerCellViewBinder(
    private val scheduleItemViewModel: ScheduleItemViewModel,
    private val messageHandler: MessageHandler,
    private val cellLayoutFactory: TextLayouterFactory?,
    private val cellLayoutProvider: CellLayoutProvider,
    private val layoutInflater: LayoutInflater? = null,
    private val scheduleCellBinderView: ScheduleCellView = ScheduleCellView(),
    private val cellTappedCTAHelper: JourneyActionsBinder = JourneyActionsBinder(),
    private val cellButtonCTAHelper: CellPlaybackBinder = CellPlaybackBinder()
) : CellBinder<CellViewHolder> {

    /**
     * Requires the holder's subtitle and synopsis views to be non-null TextViews, otherwise the
     * cast throws; the layouter limits the text to three lines and renders before the item view's
     * next draw.
     */
    private fun applyTextLayout(cellLayoutFactory: TextLayouterFactory, holder: CellViewHolder) {
        val titleView = holder.titleView
        val subtitleView = holder.subtitleView as TextView
        val synopsisView = holder.synopsisView as TextView

        cellLayoutFactory
            .createLayouter(
                titleView,
                subtitleView,
                synopsisView,
                LineCountSpec.THREE_LINES
            ).renderOnPreDraw(
                holder.itemView
            )
    }

    /**
     * Used for items without playable metadata: hides the play and progress UI and drops any
     * callbacks an earlier bind of this view model left pointing at a holder.
     */
    private fun unbindCell(holder: CellViewHolder) {
        scheduleCellBinderView.clearPlayback(holder)
        scheduleCellBinderView.clearProgress(holder)

        scheduleItemViewModel.onPositionChanged = null
        scheduleItemViewModel.onStateChanged = null
    }

    /**
     * Each helper runs once now for the current values and is then stored as a callback, so
     * position and play-state changes redraw this same holder until it is unbound.
     */
    private fun bindPlayableCell(holder: CellViewHolder) {
        scheduleCellBinderView.showPlayback(holder)

        bindCellDisplay(holder)
        scheduleItemViewModel.onPositionChanged = {
            bindCellDisplay(holder)
        }

        bindPlaybackControls(holder)
        scheduleItemViewModel.onStateChanged = {
            bindPlaybackControls(holder)
        }
    }

    private fun NowPlayingArtwork.loadPlayableImage(imageUrl: URL?, resources: Resources) {
        // Records the expected URL before the asynchronous load starts, so the check in the
        // callback can reject results that arrive after the cell has been rebound to another
        // image.
        setImageUrl(imageUrl)

        val width = resources.getDimensionPixelSize(R.dimen.station_picker_item_image_width)

        // The same pixel size is passed for width and height, so the request is for a square
        // image.
        scheduleItemViewModel.loadImage(width, width) { result ->
            // Only apply the result if the cell still expects this image
            if (hasArtworkUrl(imageUrl) && result is Success) {
                val (image, isPlaceholder) = result.value

                val drawable = imageFactory.create(width, resources, image)
                setArtwork(drawable)

                // Placeholder images fade in; a real image only has its alpha set.
                if (isPlaceholder) {
                    fadeInArtwork()
                } else {
                    setArtworkAlpha()
                }
            }
        }
    }

    private fun inflateCellLayout(holder: CellViewHolder) {
        // Does nothing when the holder has no container; an injected inflater is used if given,
        // otherwise one is taken from the container's context.
        holder.cellContainer?.let { layoutContainer ->
            val layoutInflater = this.layoutInflater ?: LayoutInflater.from(layoutContainer.context)
            cellLayoutProvider
                .inflateCellLayout(
                    layoutInflater,
                    layoutContainer,
                    scheduleItemViewModel.isAiring
                )?.let { cellLayout ->
                    holder.cellLayout = cellLayout
                    cellLayout.loadPlayableImage(scheduleItemViewModel.getScheduleImageUrl(), holder.resources)

                    // Only a layout that has a progress bar puts it on the holder, for later use
                    // by the progress and position binders.
                    cellLayout.progressBar?.let { durationProgressBar ->
                        holder.progressBar = durationProgressBar
                    }
                }
        }
    }

    private fun bindCellCtas(holder: CellViewHolder) {
        val cellActionContext = CTAHelperViewReferences(holder.itemView, holder.cellButton)
        // The provider is called inside each stats lambda, so stats context is read when an action
        // fires, not when the cell is bound.
        val statsProvider = CTAHelperStatsContext.providerFromScheduleItemViewModel(this.scheduleItemViewModel)
        cellTappedCTAHelper.bindJourneyActions(
            viewRefs = cellActionContext,
            messageHandler = messageHandler,
            metadata = LegacyPlayableMetadataAdapter.toLegacy(scheduleItemViewModel.getScheduleMetadata()),
            statsContextProvider = { StoredStatsContextAdapter.toStored(statsProvider()) }
        )
        // Tapping the cell always gets journey actions, but the play button gets click listeners
        // only when the view model has playable metadata.
        scheduleItemViewModel.playableMetadata?.let { playableMetadata ->
            cellButtonCTAHelper.bindClickListeners(
                viewRefs = cellActionContext,
                messageHandler = messageHandler,
                metadata = LegacyPlayableMetadataAdapter.toLegacy(playableMetadata),
                statsContextProvider = { StoredStatsContextAdapter.toStored(statsProvider()) }
            )
        }
    }

    private fun bindPlaybackControls(holder: CellViewHolder) {
        // The button's play state follows isPlayingLive, while the cell's playing indicator also
        // takes isCurrentlyPlaying, so both flags are passed to setPlayingState.
        cellButtonCTAHelper.updatePlayState(
            viewRefs = CTAHelperViewReferences(holder.itemView, holder.cellButton),
            isPlaying = scheduleItemViewModel.isPlayingLive,
            metadata = scheduleItemViewModel.playableMetadata?.let { LegacyPlayableMetadataAdapter.toLegacy(it) }
        )
        scheduleCellBinderView.setPlayingState(
            holder = holder,
            isPlaying = scheduleItemViewModel.isCurrentlyPlaying,
            isLiveNow = scheduleItemViewModel.isPlayingLive
        )
    }

    private fun bindCellProgress(holder: CellViewHolder) {
        scheduleItemViewModel.getPlaybackPosition()?.let { playbackPosition ->
            scheduleCellBinderView.showProgress(holder, playbackPosition.toInt())
        }
    }

    private fun bindScheduleDateLabel(holder: CellViewHolder) {
        // A known playback position, for example 90500L, is truncated to the Int 90500 and shown
        // with the position label; with no position the cell shows the duration text and the
        // release date label, which may be null.
        scheduleItemViewModel.getPlaybackPosition()?.let { playbackPosition ->
            scheduleCellBinderView.showPosition(holder, playbackPosition.toInt(), scheduleItemViewModel.positionLabel, scheduleItemViewModel.isResumable)
        } ?: run {
            val durationText = scheduleItemViewModel.getDurationText(holder.resources)
            val releaseDateLabel = scheduleItemViewModel.playableMetadata?.releaseDate?.label
            scheduleCellBinderView.showReleaseDate(holder, durationText, releaseDateLabel)
        }
    }

    private fun bindCellDisplay(holder: CellViewHolder) {
        // Airing items show progress; other items show a position or a release date label.
        when (scheduleItemViewModel.isAiring) {
            true -> bindCellProgress(holder)
            false -> bindScheduleDateLabel(holder)
        }
    }

    override fun bind(holder: CellViewHolder) {
        inflateCellLayout(holder)

        // Clears only the view model callbacks; other view state is reset by resetCellState on the
        // next bind.
        holder.onUnbind = {
            scheduleItemViewModel.onPositionChanged = null
            scheduleItemViewModel.onStateChanged = null
        }
        scheduleCellBinderView.bindText(
            holder,
            scheduleItemViewModel.getPrimaryTitle(),
            scheduleItemViewModel.getSecondaryTitle(),
            scheduleItemViewModel.getTertiaryTitle(),
            scheduleItemViewModel.getFormattedDate()
        )

        // Resets the cell before choosing the live or on-demand style, so state from the holder's
        // previous item does not carry over.
        scheduleCellBinderView.resetCellState(holder)
        if (scheduleItemViewModel.isAiring) {
            scheduleCellBinderView.showLive(holder)
        } else {
            scheduleCellBinderView.showOnDemand(holder)
        }

        if (scheduleItemViewModel.hasPlayableMetadata()) {
            bindPlayableCell(holder)
        } else {
            unbindCell(holder)
        }

        bindCellCtas(holder)
        cellLayoutFactory?.let { applyTextLayout(it, holder) }
        scheduleCellBinderView.bindImage(holder, scheduleItemViewModel)
    }
}
