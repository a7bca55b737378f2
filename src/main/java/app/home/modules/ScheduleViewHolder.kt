/*
 * Holds a schedule cell's child views, each looked up once by id when the holder is built; the
 * nullable fields cover layouts that lack those views. Binders swap artwork components in at
 * runtime through imageComponent and secondaryImageComponent, whose setters replace the contents
 * of their container view. Binders also record the progress bar taken from the inflated component.
 */
package app.home.modules

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.textlayout.NowPlayingArtwork
import com.quarator.sounds.ui.view.moduleorplayablelist.celllayout.DurationProgressBar
import com.quarator.sounds.ui.view.playqueue.NowPlayingViewImpl

sealed class ScheduleViewHolder(itemView: View) : DisplayableViewHolder(itemView) {

    val rootView: View = itemView
    val nowPlayingView: NowPlayingViewImpl? = itemView.findViewById(R.id.schedule_item_now_playing_view)
    /**
     * titleView is declared non-null, so every layout used with this holder must contain that id.
     */
    val titleView: TextView = itemView.findViewById(R.id.schedule_item_titleView)
    val subtitleView: TextView? = itemView.findViewById(R.id.schedule_item_subtitleView)
    val dateView: TextView? = itemView.findViewById(R.id.schedule_item_dateView)

    val durationProgressBar: DurationProgressBar? = itemView.findViewById(R.id.schedule_item_progress)
    val durationView: TextView? = itemView.findViewById(R.id.schedule_item_duration)

    /**
     * Read from the item view's current context on each access rather than stored.
     */
    val resources: Resources
        get() {
            return itemView.context.resources
        }

    val actionView: View? = itemView.findViewById(R.id.schedule_item_action)
    val shortcutView: View? = itemView.findViewById(R.id.schedule_item_actions)
    val iconView: ImageView? = itemView.findViewById(R.id.schedule_item_explicit_icon)
    val imageView: ImageView? = itemView.findViewById(R.id.schedule_item_imageView)
    val containerView = itemView

    val ctaContainer: ViewGroup? = itemView.findViewById(R.id.cell_image_view_container)
    val buttonContainer: ViewGroup? = itemView.findViewById(R.id.cell_button_container)
    val cellButton: ImageView? = itemView.findViewById(R.id.cell_button)

    var imageComponent: NowPlayingArtwork? = null
        set(value) {
            value?.let {
                field = it
                // Without a container, the field still changes but no view is attached.
                ctaContainer?.run {
                    // clear any existing view
                    removeAllViews()

                    // add new View
                    addView(it.rootView)
                }
            }
        }

    var secondaryImageComponent: NowPlayingArtwork? = null
        set(value) {
            // Same rule as imageComponent: null is ignored, and a non-null component replaces
            // everything in the button container.
            value?.let {
                field = it
                buttonContainer?.run {
                    // clear any existing view
                    removeAllViews()

                    // add new View
                    addView(it.rootView)
                }
            }
        }
    /**
     * Filled in by ScheduleCellBinder from the inflated artwork component, when that component has
     * one.
     */
    var progressBar: ProgressBar? = null

    /**
     * Sets the description that accessibility services read for the whole cell.
     */
    fun applyContentDescription(contentDescription: String) {
        itemView.contentDescription = contentDescription
    }

    companion object {
        const val MAX_LINES = 8
    }
}
