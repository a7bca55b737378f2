/*
 * Lays out a horizontal carousel of fixed-size cards that a ScrollWindow places from a pixel
 * scroll offset, wrapping indices modulo itemCount so the cards loop. Each layout or scroll
 * detaches every child, re-adds the cards from the window's first to last visible index, recycles
 * leftover views, then scales and shifts each card by its distance from the screen centre. The
 * ScrollWindow is built in onAttachedToWindow from the page listener's position, so any scroll
 * before attach would hit the uninitialised lateinit. With touch exploration on, scrolling is
 * clamped to the real items and wrapped copies are hidden. The listener gets the centred item when
 * scrolling settles, and a pending action runs once after the next completed layout.
 */
package com.quarator.sounds.playablecurations

import android.view.View
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import app.curation.ScrollWindow
import kotlin.math.abs
import kotlin.math.pow
import app.navigation2.PositionSelector
import stationschedule.ContainerMappers

class ShowcaseCurationUnfamiliarLayoutManager(
    private val childViewWidth: Int,
    private val childViewHeight: Int,
    private val availableScreenWidth: Int,
    private val textEasingInterpolator: Interpolator,
    private val isAccessibilityTouchExplorationEnabled: () -> Boolean
) : RecyclerView.LayoutManager(), ContainerMappers {

    private var pendingAction: (() -> Unit)? = null
    private var pageListener: PositionSelector? = null
    private lateinit var positioner: ScrollWindow

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT,
        RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        createPositioner()
    }

    fun setPendingAction(pendingAction: (() -> Unit)?) {
        this.pendingAction = pendingAction
    }

    fun setPageListener(pageListener: PositionSelector?) {
        this.pageListener = pageListener
    }

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ) {
        fillLayout(recycler)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        // Cleared after it runs, so the action fires only on the first layout that completes after
        // it is set.
        pendingAction?.invoke()
        pendingAction = null
    }

    override fun onScrollStateChanged(newState: Int) {
        // Reporting waits until scrolling settles, and it also needs at least one item, because
        // wrapPosition takes a remainder by itemCount.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || itemCount <= 0) {
            return
        }
        pageListener?.setPosition(currentPosition())
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        // Returning the clamped dx tells RecyclerView that only part of the scroll was used, which
        // stops the scroll at the first or last item.
        val dx = if (isAccessibilityTouchExplorationEnabled()) clampScroll(dx) else dx
        positioner.update(positioner.getScrollOffset() + dx)
        fillLayout(recycler)
        return dx
    }

    override fun scrollToPosition(position: Int) {
        if (itemCount > 0) {
            // Moves by whole card widths from the centred item. For example, going from position 2
            // to position 5 with 300px cards adds 900 to the offset.
            val dx = (position - currentPosition()) * childViewWidth
            val finalDx = if (isAccessibilityTouchExplorationEnabled()) clampScroll(dx) else dx
            positioner.update(positioner.getScrollOffset() + finalDx)
            requestLayout()
        }
    }

    override fun canScrollHorizontally() = true

    companion object {
        const val VISIBLE_ITEM_COUNT = 8
    }

    // Keeps the scroll between the first and the last item instead of wrapping around
    private fun clampScroll(dx: Int): Int {
        // start is the dx that brings the offset back to where item 0 is centred, using the same
        // formula as createPositioner, and end is the dx that centres the last item. For example,
        // 300px cards, width 1000, offset 1550 and 10 items give start -1900 and end 800.
        val start = (childViewWidth - width) / 2 - positioner.getScrollOffset()
        val end = start + (itemCount - 1) * childViewWidth
        return when {
            dx < 0 -> dx.coerceAtLeast(start)
            dx > 0 -> dx.coerceAtMost(end)
            else -> 0
        }
    }

    /**
     * Maps any index, negative ones included, into 0 until itemCount. With 5 items, -1 becomes 4
     * and 7 becomes 2.
     */
    private fun wrapPosition(position: Int) = position.rem(itemCount).let { if (it < 0) it + itemCount else it }

    private fun currentPosition() = wrapPosition(
        positioner.centerIndex()
    )

    private fun createPositioner() {
        val initialPosition = pageListener?.getPosition() ?: 0
        // Half the card-minus-screen width centres card 0, and each position adds one card width.
        // For example, 300px cards on a 1080px screen at position 2 give -390 + 600 = 210.
        val initialOffset = (childViewWidth - availableScreenWidth) / 2 + initialPosition * childViewWidth
        positioner = ScrollWindow(
            initialOffset,
            childViewHeight,
            childViewWidth,
            availableScreenWidth
        )
    }

    private fun fillLayout(recycler: RecyclerView.Recycler) {
        // Every pass scraps all children and rebuilds them from scratch instead of shifting the
        // existing ones.
        detachAndScrapAttachedViews(recycler)
        val first = positioner.firstVisibleIndex()
        val last = positioner.lastVisibleIndex()
        // With no items nothing is added, because wrapPosition takes the remainder by itemCount.
        if (itemCount > 0) {
            for (index in first..last) {
                addItemView(
                    recycler = recycler,
                    index = index
                )
            }
        }
        // The scrap list is copied first because recycling a view takes it out of that list. The
        // views left there are the ones this pass did not reuse.
        recycler.scrapList.toList().forEach { holder ->
            recycler.recycleView(holder.itemView)
        }
        applyScaleForCentre()
    }

    private fun addItemView(
        recycler: RecyclerView.Recycler,
        index: Int
    ) {
        val child = recycler.getViewForPosition(wrapPosition(index))
        if (isAccessibilityTouchExplorationEnabled()) {
            // Indices outside 0 until itemCount are wrapped copies. Hiding them gives
            // accessibility a single list that does not loop.
            child.visibility = if (index < 0 || index >= itemCount) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        addView(child)
        val (left, top) = positioner.getItemBounds(index)
        measureChild(child, 0, 0)
        // The second value from getItemBounds is used as the card's bottom edge, and the card
        // extends childViewHeight above it.
        layoutDecorated(child, left, top - childViewHeight, left + childViewWidth, top)
    }

    private fun applyScaleForCentre() {
        (0..childCount).mapNotNull(::getChildAt)
            .forEach { child ->
                val midHorizontal = (child.left + child.right) / 2
                val delta = abs(availableScreenWidth.toDouble() / 2 - midHorizontal)
                val widthsFromCentre = delta / childViewWidth
                // Size drops by 10% for each card width from the centre. A card 1.5 widths away
                // gets 0.9^1.5, about 0.854.
                val scale = 0.9.pow(widthsFromCentre).toFloat()
                child.scaleX = scale
                child.scaleY = scale
                applyParallax(child, widthsFromCentre)
            }
    }

    private fun applyParallax(child: View, widthsFromCentre: Double) {
        val artView = child.findViewById<View>(R.id.curation_animated_image)
        val title = child.findViewById<View>(R.id.horizontal_item_title)
        val subtitle = child.findViewById<View>(R.id.horizontal_item_subtitle)

        // A gone title adds no shift at all.
        val titleHeight = if (title.visibility == View.GONE) 0 else title.height

        // Distance is capped at one card width, so the eased shift stops growing beyond the
        // neighbouring cards.
        val interpolatedScale = textEasingInterpolator.getInterpolation(minOf(widthsFromCentre, 1.0).toFloat())
        // Art, title and subtitle all move down by the same amount. The centred card, at distance
        // 0, keeps them in place, while outer cards push them down by up to titleHeight times the
        // eased value.
        artView.translationY = titleHeight * interpolatedScale
        title.translationY = titleHeight * interpolatedScale
        subtitle.translationY = titleHeight * interpolatedScale
    }
}
