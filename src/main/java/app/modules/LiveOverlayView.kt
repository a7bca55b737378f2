/*
 * Fills the top and bottom text sections already present in a module's holder with the station and
 * live-programme details of the card that a snap helper has centred. onScrolled and
 * scrollToPosition look up the card's PlaybackViewModel in the adapter's displayables and hand it
 * to bindItem, which also wires the onward button to the callback from setClickCallback.
 * showTitles and hideTitles switch both sections as a whole. The two single-line hide methods
 * remove one secondary line for a variant, and the fade methods do nothing.
 */
package app.modules

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.container4.PlaybackViewModel
import app.home.modules.CellViewHolder
import app.home.modules.DisplayableAdapter
import app.home.modules.ScheduleViewHolder
import app.legacy.metadata.stationDescription
import playable.labels.SkipAccessibilityDelegateFactory

class LiveOverlayView(
    private val moduleViewHolder: CellViewHolder,
    private val snapHelper: SnapHelper?
) : ModuleScrollListener {

    private var clickCallback: (() -> Unit)? = null
    private val primaryTitleView = moduleViewHolder.itemViewWrapper.topSection.firstText
    private val secondaryTitleView = moduleViewHolder.itemViewWrapper.topSection.secondText
    private val liveTimeView = moduleViewHolder.itemViewWrapper.bottomSection.labelText
    private val livePrimaryTitleView = moduleViewHolder.itemViewWrapper.bottomSection.titleText
    private val liveSecondaryTitleView = moduleViewHolder.itemViewWrapper.bottomSection.subtitleText
    private val stationsAndSchedulesCta: View = moduleViewHolder.itemViewWrapper.bottomSection.onwardButton
    private val accessibilityHelper = SkipAccessibilityDelegateFactory()

    /**
     * A null item sets every title field to null instead of keeping the previous card's text,
     * while the time label falls back to LIVE.
     */
    private fun bindItem(item: PlaybackViewModel?) {
        primaryTitleView.text = item?.metadata?.stationTitle
        secondaryTitleView.text = item?.metadata?.stationDescription()
        // A secondary title of "Breakfast" gives "LIVE • Breakfast"; with no item, metadata or
        // secondary title the label is just "LIVE".
        liveTimeView.text = item?.metadata?.secondaryTitle?.let { "LIVE • $it" } ?: "LIVE"
        livePrimaryTitleView.text = item?.metadata?.primaryTitle
        liveSecondaryTitleView.text = item?.metadata?.synopses?.short

        stationsAndSchedulesCta.setOnClickListener {
            invokeClickCallback(it)
        }

        // The focus delegate is installed only once both the outer list and itemPosition are
        // known, and it targets the child at index position + 1.
        moduleViewHolder.recyclerView?.let { recyclerView ->
            moduleViewHolder.itemPosition?.let { position ->
                // Moves accessibility focus to the card after this module
                stationsAndSchedulesCta.accessibilityDelegate =
                    accessibilityHelper.createAccessibilityDelegate(
                        {
                            recyclerView.getChildAt(position + 1)
                                ?.performAccessibilityAction(
                                    AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                                    null
                                )
                        },
                        moduleViewHolder.itemViewWrapper.topSection.root.resources,
                        lastModule = false
                    )
            }
        }
    }

    private fun invokeClickCallback(view: View) {
        clickCallback?.invoke()
    }

    /**
     * Returns null when there is no snap helper or nothing is snapped; the cast assumes every card
     * is a ScheduleViewHolder.
     */
    private fun findItemViewHolder(recyclerView: RecyclerView): ScheduleViewHolder? {
        val centre = snapHelper?.findSnapView(recyclerView.layoutManager) ?: return null
        return recyclerView.getChildViewHolder(centre) as ScheduleViewHolder
    }

    override fun scrollToPosition(recyclerView: RecyclerView, position: Int) {
        // Indexes displayables directly, so position must be a valid adapter index and that entry
        // must be a PlaybackViewModel.
        bindItem((recyclerView.adapter as DisplayableAdapter).displayables[position] as PlaybackViewModel)
    }

    override fun fadeInBatchForCentreView(recyclerView: RecyclerView, ignoreIfVisible: Boolean) {
        // No-op
    }


    fun showTitles() {
        moduleViewHolder.itemViewWrapper.topSection.root.visibility = View.VISIBLE
        moduleViewHolder.itemViewWrapper.bottomSection.root.visibility = View.VISIBLE
    }

    fun onScrolled(recyclerView: RecyclerView) {
        findItemViewHolder(recyclerView)?.let { viewHolder ->
            val position = recyclerView.getChildAdapterPosition(viewHolder.itemView)
            val adapter = recyclerView.adapter as DisplayableAdapter
            // getChildAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the centred view
            // has no adapter position, and binding is skipped in that case.
            if (position >= 0) {
                bindItem(adapter.displayables[position] as PlaybackViewModel)
            }
        }
    }

    fun hideOverlay(recyclerView: RecyclerView, ignoreIfVisible: Boolean) {
        // No-op
    }

    fun hideLiveSecondaryTitle() {
        liveSecondaryTitleView.visibility = View.GONE
    }

    fun hideSecondaryTitle() {
        secondaryTitleView.visibility = View.GONE
    }

    fun hideTitles() {
        moduleViewHolder.itemViewWrapper.topSection.root.visibility = View.GONE
        moduleViewHolder.itemViewWrapper.bottomSection.root.visibility = View.GONE
    }

    fun setClickCallback(callback: (() -> Unit)?) {
        this.clickCallback = callback
    }
}
