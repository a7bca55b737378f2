package com.quarator.sounds.ui.view.moduleorplayablelist

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.textlayout.NowPlayingArtwork
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.moduleorplayablelist.celllayout.DurationProgressBar
import com.quarator.sounds.ui.view.playqueue.NowPlayingViewImpl

/**
 * Holder of a playable or schedule cell. The title view is required once it is read; the other
 * child views may be missing from a cell layout. Views are looked up on first use, so a loading
 * cell without them can share this holder type.
 */
open class CellViewHolder(view: View) : ModuleListViewHolder(view) {

    val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.item_title) }
    val subtitleView: TextView? by lazy { itemView.findViewById<TextView>(R.id.item_subtitle) }
    val synopsisView: TextView? by lazy { itemView.findViewById<TextView>(R.id.item_detail) }
    val imageView: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.cell_image_view) }
    val nowPlayingView: NowPlayingViewImpl? by lazy { itemView.findViewById<NowPlayingViewImpl>(R.id.now_playing_view) }
    val durationProgressBar: DurationProgressBar? by lazy { itemView.findViewById<DurationProgressBar>(R.id.item_step_detail_progress_bar) }
    val cellButton: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.cell_button) }

    /**
     * The action strip and the time label of a schedule cell's layout; other cells have neither.
     */
    val actionView: View? by lazy { itemView.findViewById<View>(R.id.schedule_item_action) }
    val durationView: TextView? by lazy { itemView.findViewById<TextView>(R.id.schedule_item_duration) }

    /**
     * The container the inflated cell layout goes into; null when the layout has none.
     */
    val cellContainer: ViewGroup? by lazy { itemView.findViewById<ViewGroup>(R.id.item_content_container) }

    /**
     * The progress bar of the inflated cell layout, when it has one.
     */
    var progressBar: ProgressBar? = null

    /**
     * Setting a layout puts its root view into [cellContainer] in place of the previous one.
     */
    var cellLayout: NowPlayingArtwork? = null
        set(value) {
            field = value
            value?.let { layout ->
                cellContainer?.let {
                    it.removeAllViews()
                    it.addView(layout.rootView)
                }
            }
        }

    /**
     * Run by the adapter when the holder is recycled, so the bound item stops updating it.
     */
    var onUnbind: (() -> Unit)? = null

    /**
     * The now-playing overlay of the cell layout marks the item loaded in the player; its
     * indicator runs only while that item plays.
     */
    fun showNowPlayingState(isInPlayer: Boolean, isPlaying: Boolean) {
        if (isInPlayer) {
            cellLayout?.showNowPlaying()

            if (isPlaying) {
                cellLayout?.startNowPlayingIndicator()
            } else {
                cellLayout?.stopNowPlayingIndicator()
            }
        } else {
            cellLayout?.hideNowPlaying()
        }
    }

    val resources: Resources
        get() = itemView.resources

    var contentDescription: CharSequence?
        get() = itemView.contentDescription
        set(value) {
            itemView.contentDescription = value
        }
}
