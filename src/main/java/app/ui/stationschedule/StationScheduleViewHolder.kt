/*
 * Holds a carousel cell whose image container shows at most one artwork view, replaced whenever
 * setCellView gets a non-null value.
 */
package app.ui.stationschedule

import android.content.res.Resources
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.textlayout.NowPlayingArtwork
import app.ui.binding.ContainerBinding

internal class StationScheduleViewHolder(binding: ContainerBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val imageContainer: ViewGroup = binding.contentLayout
    private var cellView: NowPlayingArtwork? = null
    val resources: Resources
        get() = itemView.context.resources

    fun setCellView(value: NowPlayingArtwork?) {
        // Null is ignored, leaving the current artwork in place rather than clearing the
        // container.
        if (value == null) return
        cellView = value
        imageContainer.removeAllViews()
        imageContainer.addView(cellView!!.rootView)
    }
}
