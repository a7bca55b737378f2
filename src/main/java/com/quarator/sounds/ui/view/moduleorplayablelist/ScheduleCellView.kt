package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View
import androidx.core.content.ContextCompat
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModel
import playable.labels.ViewModelSummaryDescriber

/**
 * Updates the views of a schedule cell in the older module list, as the running list's
 * app.home.modules.CellViewUpdater does for its schedule holders.
 */
class ScheduleCellView {

    fun showPlayback(holder: CellViewHolder) {
        holder.imageView?.visibility = View.VISIBLE
    }

    fun clearPlayback(holder: CellViewHolder) {
        holder.imageView?.visibility = View.GONE
    }

    /**
     * INVISIBLE keeps the bar's space, so the layout does not shift. Resetting the duration bar
     * clears state left from a recycled holder.
     */
    fun clearProgress(holder: CellViewHolder) {
        holder.progressBar?.visibility = View.INVISIBLE
        holder.durationProgressBar?.hide()
    }

    /**
     * The date label goes in the duration view. A null optional value clears its view's text.
     */
    fun bindText(
        holder: CellViewHolder,
        primaryTitle: String,
        secondaryTitle: String?,
        tertiaryTitle: String?,
        dateLabel: String?
    ) {
        holder.titleView.text = primaryTitle
        holder.subtitleView?.text = secondaryTitle
        holder.synopsisView?.text = tertiaryTitle
        holder.durationView?.text = dateLabel
    }

    fun resetCellState(holder: CellViewHolder) {
        holder.itemView.setBackgroundResource(R.color.global_background)
    }

    /**
     * The airing style uses the taller entitled CTA height and the border colour for both the
     * action background and the duration text.
     */
    fun showLive(holder: CellViewHolder) {
        val highlightedColor: Int = ContextCompat.getColor(holder.itemView.context, R.color.cell_cta_border)
        holder.actionView?.layoutParams?.height =
            holder.resources.getDimensionPixelSize(R.dimen.entitled_cell_cta_height)
        holder.actionView?.setBackgroundColor(highlightedColor)
        holder.durationView?.setTextColor(highlightedColor)
    }

    /**
     * Restores the plain height and colours, so a recycled holder loses any airing style.
     */
    fun showOnDemand(holder: CellViewHolder) {
        holder.actionView?.layoutParams?.height =
            holder.resources.getDimensionPixelSize(R.dimen.cell_cta_height)
        holder.actionView?.setBackgroundColor(
            ContextCompat.getColor(holder.itemView.context, R.color.cell_cta_button_background_silk)
        )
        holder.durationView?.setTextColor(
            ContextCompat.getColor(holder.itemView.context, R.color.cell_text_color)
        )
    }

    fun setPlayingState(holder: CellViewHolder, isPlaying: Boolean, isLiveNow: Boolean) {
        holder.showNowPlayingState(isInPlayer = isPlaying, isPlaying = isLiveNow)
    }

    /**
     * Shows the plain bar and resets the duration bar, so the two do not show progress at the same
     * time.
     */
    fun showProgress(holder: CellViewHolder, progress: Int) {
        holder.progressBar?.progress = progress
        holder.progressBar?.visibility = View.VISIBLE
        holder.durationProgressBar?.hide()
    }

    /**
     * Hides the plain bar and gives the position, its label and the resumable state to the
     * duration bar.
     */
    fun showPosition(holder: CellViewHolder, position: Int, positionLabel: String?, isResumable: Boolean) {
        holder.progressBar?.visibility = View.GONE
        holder.durationProgressBar?.updateProgress(position, positionLabel, isResumable)
    }

    fun showReleaseDate(holder: CellViewHolder, duration: String?, releaseDate: String?) {
        holder.progressBar?.visibility = View.GONE
        holder.durationProgressBar?.setDurationInfo(duration, releaseDate)
    }

    /**
     * The summary replaces the cell's content description, so accessibility services read the
     * item as a whole.
     */
    fun bindImage(holder: CellViewHolder, scheduleItemViewModel: ScheduleItemViewModel) {
        holder.contentDescription = ViewModelSummaryDescriber().describeViewModel(scheduleItemViewModel, holder.resources)
    }
}
