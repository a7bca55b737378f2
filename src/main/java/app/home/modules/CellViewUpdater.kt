/*
 * Writes per-cell visual state straight onto a ScheduleViewHolder's views: titles, image
 * visibility, accessibility description, call-to-action styling, the now-playing indicator and
 * progress display. It holds no state, so its methods can run in any order. Safe calls skip
 * optional views a layout lacks. Paired methods such as setHighlightedStyle and setDefaultStyle
 * overwrite the same properties, so calling one resets what the other set on a recycled holder.
 */
package app.home.modules

import android.view.View
import androidx.core.content.ContextCompat
import app.container4.ScheduleItemViewModel
import com.quarator.sounds.R
import playable.labels.ViewModelSummaryDescriber

/**
 * Class that handles all direct updating of cell views
 */
class CellViewUpdater() {
    fun showImage(holder: ScheduleViewHolder) {
        holder.imageView?.visibility = View.VISIBLE
    }

    fun setTitles(
        holder: ScheduleViewHolder,
        primaryTitle: String,
        secondaryTitle: String?,
        tertiaryTitle: String?,
        startTimeLabel: String?
    ) {
        holder.titleView.text = primaryTitle
        // Null labels are assigned as they are, which clears text left over from a previous
        // binding of this holder.
        holder.subtitleView?.text = secondaryTitle
        holder.dateView?.text = tertiaryTitle
        holder.durationView?.text = startTimeLabel
    }

    fun hideImage(holder: ScheduleViewHolder) {
        holder.imageView?.visibility = View.GONE
    }

    fun hideProgress(holder: ScheduleViewHolder) {
        // INVISIBLE keeps the bar's layout space, unlike the GONE used by setProgressLabel and
        // showDurationInfo.
        holder.progressBar?.visibility = View.INVISIBLE
        holder.durationProgressBar?.hide()
    }

    fun setDefaultBackground(holder: ScheduleViewHolder) {
        holder.rootView.setBackgroundResource(R.color.cell_background_playing)
    }

    fun setScheduleDescription(
        holder: ScheduleViewHolder, scheduleItemViewModel: ScheduleItemViewModel
    ) {
        // A new describer is made on each call, and its text becomes the root view's content
        // description for accessibility services.
        val summaryDescriber: ViewModelSummaryDescriber = ViewModelSummaryDescriber()
        val description: String =
            summaryDescriber.describeViewModel(scheduleItemViewModel, holder.resources)
        holder.rootView.contentDescription = description
    }

    fun setHighlightedStyle(holder: ScheduleViewHolder) {
        // The CTA background and the duration text share this colour; setDefaultStyle restores all
        // three properties changed here.
        val highlightedColor: Int = ContextCompat.getColor(holder.rootView.context, R.color.cell_cta_border)
        holder.actionView?.layoutParams?.height =
            holder.itemView.resources.getDimensionPixelSize(R.dimen.entitled_cell_cta_height)
        holder.actionView?.setBackgroundColor(highlightedColor)
        holder.durationView?.setTextColor(highlightedColor)
    }

    fun setDefaultStyle(holder: ScheduleViewHolder) {
        holder.actionView?.layoutParams?.height =
            holder.itemView.resources.getDimensionPixelSize(R.dimen.cell_cta_height)
        holder.actionView?.setBackgroundColor(
            ContextCompat.getColor(
                holder.rootView.context, R.color.cell_cta_button_background_silk
            )
        )
        holder.durationView?.setTextColor(
            ContextCompat.getColor(holder.rootView.context, R.color.cell_text_color)
        )
    }

    /**
     * isPlaying only counts when isInPlayer is true. For example, in the player but paused shows
     * the now-playing overlay and stops its indicator; outside the player the overlay is hidden
     * whatever isPlaying is.
     */
    fun updatePlaybackState(holder: ScheduleViewHolder, isInPlayer: Boolean, isPlaying: Boolean) {
        if (isInPlayer) {
            holder.imageComponent?.showNowPlaying()

            if (isPlaying) {
                holder.imageComponent?.startNowPlayingIndicator()
            } else {
                holder.imageComponent?.stopNowPlayingIndicator()
            }
        } else {
            holder.imageComponent?.hideNowPlaying()
        }
    }

    fun setProgressLabel(
        holder: ScheduleViewHolder, currentProgressPercentage: Int, progressLabel: String?, isComplete: Boolean
    ) {
        // The plain bar and durationProgressBar take turns: this path and showDurationInfo hide
        // the plain bar and drive durationProgressBar, while setProgress does the reverse.
        holder.progressBar?.visibility = View.GONE
        holder.durationProgressBar?.updateProgress(currentProgressPercentage, progressLabel, isComplete)
    }

    fun setProgress(holder: ScheduleViewHolder, currentProgressPercentage: Int) {
        holder.progressBar?.progress = currentProgressPercentage
        holder.progressBar?.visibility = View.VISIBLE
        holder.durationProgressBar?.hide()
    }

    fun showDurationInfo(holder: ScheduleViewHolder, duration: String?, releaseDate: String?) {
        holder.progressBar?.visibility = View.GONE
        holder.durationProgressBar?.setDurationInfo(duration, releaseDate)
    }
}
