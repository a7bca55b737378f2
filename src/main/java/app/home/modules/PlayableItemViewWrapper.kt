/*
 * Caches the child views of one playable item cell and offers setters that write to them. All
 * lookups happen once, in init, from root by id. The setters then update text, drawables,
 * visibility, progress and swapped-in artwork without further lookups.
 */
package app.home.modules

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.textlayout.NowPlayingArtwork
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.moduleorplayablelist.celllayout.DurationProgressBar

class PlayableItemViewWrapper(val root: View) : CellView {

    private val statusView: View
    private val labelView: TextView
    private val titleView: TextView
    private val progressBar: DurationProgressBar
    val metadataView: TextView
    val statusTextView: TextView
    val detailTextView: TextView
    val playButton: ImageButton
    /**
     * Nullable, so a layout without a content container is tolerated; setContent then skips the
     * view swap.
     */
    val contentContainer: ViewGroup?
    var currentContent: NowPlayingArtwork? = null
        private set
    val downloadButton: ImageButton

    init {
        statusView = root.findViewById(R.id.item_audio_status_container)
        labelView = root.findViewById(R.id.item_label)
        progressBar = root.findViewById(R.id.item_step_detail_progress_bar)
        titleView = root.findViewById(R.id.item_title)
        metadataView = root.findViewById(R.id.item_audio_release_duration)
        detailTextView = root.findViewById(R.id.item_detail)
        statusTextView = root.findViewById(R.id.item_audio_status_text)
        playButton = root.findViewById(R.id.item_play)
        contentContainer = root.findViewById(R.id.item_content_container)
        downloadButton = root.findViewById(R.id.item_download_button)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setContent(newContent: NowPlayingArtwork?) {
        // A null argument leaves the current content and the container untouched. A non-null one
        // is recorded even when there is no container; when there is one, its root view replaces
        // every child of the container.
        newContent?.let { newContentNotNull ->
            currentContent = newContentNotNull
            contentContainer?.let {
                it.removeAllViews()
                it.addView(newContentNotNull.rootView)
            }
        }
    }

    fun setStatusVisibility(visibility: Int) {
        statusView.visibility = visibility
    }

    fun setLabelDrawables(@DrawableRes leftSrc: Int,
                          @DrawableRes topSrc: Int,
                          @DrawableRes rightSrc: Int,
                          @DrawableRes bottomSrc : Int) {

        // Each drawable is sized to its intrinsic bounds, and a resource id of 0 leaves that side
        // empty.
        labelView.setCompoundDrawablesWithIntrinsicBounds(leftSrc,
            topSrc,
            rightSrc,
            bottomSrc)
    }

    fun setLabel(text: String) {
        labelView.text = text
    }

    /**
     * Both progress and duration text go through the progress bar, so the bar decides how they
     * display.
     */
    fun setProgress(progressPercentage: Int?, progressLabel: String?, isComplete: Boolean) {
        progressBar.updateProgress(progressPercentage, progressLabel, isComplete)
    }

    fun setDuration(durationLabel: String?, releaseLabel: String?) {
        progressBar.setDurationInfo(durationLabel, releaseLabel)
    }
}
