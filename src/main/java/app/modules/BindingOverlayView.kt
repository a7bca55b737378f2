/*
 * Keeps an overlay caption in step with whichever card a snap helper has centred in a
 * RecyclerView. On scroll or on a jump to a position, the centred ScheduleViewHolder's title and
 * subtitle are copied into the overlay, and the call-to-action is wired to the callback from
 * setClickCallback. Fades act on the centred card's shortcut view rather than on the overlay. The
 * overlay root only appears after addOverlayView puts it in the holder's container, and
 * removeOverlayView takes it out again.
 */
package app.modules

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.common2.fadeIn
import app.common2.fadeInIfHidden
import app.common2.fadeOut
import app.common2.fadeOutIfVisible
import app.home.modules.CellViewHolder
import app.home.modules.ScheduleViewHolder
import app.ui.binding.OnwardJourneyItemBinding
import playable.labels.SkipAccessibilityDelegateFactory

class BindingOverlayView(
    private val binding: OnwardJourneyItemBinding,
    private val holder: CellViewHolder,
    private val snapHelper: SnapHelper?
) : ModuleScrollListener {

    /**
     * Set by the presenter; while it is null, taps on the call-to-action do nothing.
     */
    private var clickCallback: (() -> Unit)? = null
    private val primaryTitleView = binding.subtitleText
    private val secondaryTitleView = binding.captionText
    private val ctaView: View = binding.journeyButton
    private val accessibilityHelper = SkipAccessibilityDelegateFactory()

    /**
     * Returns null when there is no snap helper or nothing is snapped; the cast assumes every
     * child of this list is a ScheduleViewHolder.
     */
    private fun getItemView(recyclerView: RecyclerView): View? {
        val centre = snapHelper?.findSnapView(recyclerView.layoutManager) ?: return null
        return (recyclerView.getChildViewHolder(centre) as ScheduleViewHolder).shortcutView
    }

    private fun getItemViewHolder(recyclerView: RecyclerView): ScheduleViewHolder? {
        val centre = snapHelper?.findSnapView(recyclerView.layoutManager) ?: return null
        return recyclerView.getChildViewHolder(centre) as ScheduleViewHolder
    }

    private fun bindItem(viewHolder: ScheduleViewHolder) {
        primaryTitleView.text = viewHolder.titleView.text
        secondaryTitleView.text = viewHolder.subtitleView?.text
        ctaView.setOnClickListener {
            invokeClickCallback(it)
        }

        // The focus delegate is installed only once both the outer list and this module's position
        // are known. Its target is the child at index position + 1, so with position 3 focus goes
        // to child 4.
        holder.recyclerView?.let { recyclerView ->
            holder.position?.let { position ->
                // Moves accessibility focus to the card after this module
                ctaView.accessibilityDelegate =
                    accessibilityHelper.createAccessibilityDelegate(
                        {
                            recyclerView.getChildAt(position + 1)?.performAccessibilityAction(
                                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                                null
                            )
                        },
                        binding.root.resources, lastModule = false
                    )
            }
        }
    }

    private fun invokeClickCallback(view: View) {
        clickCallback?.invoke()
    }

    override fun fadeInBatchForCentreView(recyclerView: RecyclerView, ignoreIfVisible: Boolean) {
        getItemView(recyclerView)?.let {
            if (ignoreIfVisible) {
                it.fadeInIfHidden()
            } else {
                it.fadeIn()
            }
        }
    }

    override fun scrollToPosition(recyclerView: RecyclerView, position: Int) {
        // findViewByPosition returns null for a position that is not currently laid out, and the
        // overlay then keeps its previous text.
        recyclerView.layoutManager?.findViewByPosition(position)?.let { itemView ->
            bindItem(recyclerView.getChildViewHolder(itemView) as ScheduleViewHolder)
        }
    }

    fun addOverlayView() {
        holder.itemViewWrapper.container.addView(binding.root)
    }

    fun onScrolled(recyclerView: RecyclerView) {
        getItemViewHolder(recyclerView)?.let {
            bindItem(it)
        }
    }

    fun hideOverlay(recyclerView: RecyclerView, ignoreIfVisible: Boolean) {
        getItemView(recyclerView)?.let {
            if (ignoreIfVisible) {
                it.fadeOutIfVisible()
            } else {
                it.fadeOut()
            }
        }
    }

    fun removeOverlayView() {
        this.holder.itemViewWrapper.container.removeView(binding.root)
    }

    fun setClickCallback(callback: (() -> Unit)?) {
        this.clickCallback = callback
    }
}
