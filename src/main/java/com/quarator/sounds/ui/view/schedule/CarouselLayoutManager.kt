package com.quarator.sounds.ui.view.schedule

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.PositionSelector
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A horizontal carousel whose item in the centre of the screen is shown at full size while the
 * others shrink towards smallItemWidth. When a scroll settles more than snappingMargin away from
 * the centre, the carousel snaps the nearest item there; then that item's position goes to the
 * selected item provider. The first layout scrolls to the provider's position. While touch
 * exploration is on nothing is scaled.
 */
class CarouselLayoutManager(
    private val screenWidth: Int,
    private val expandingWidth: Int,
    private val widgetWidth: Int,
    private val gap: Int,
    private val selectedItemProvider: PositionSelector?,
    private val snappingMargin: Int,
    private val smallItemWidth: Int,
    private val sliceCount: Int,
    private val isTouchExplorationEnabled: () -> Boolean
) : LinearLayoutManager(null, HORIZONTAL, false) {

    private var initialPositionApplied = false
    private var recyclerView: RecyclerView? = null

    /**
     * Side padding lets the first and the last item reach the centre; the list draws into its
     * padding so the neighbours stay visible.
     */
    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        val sidePadding = max(0, screenWidth / 2 - expandingWidth / 2)
        view.setPadding(sidePadding, view.paddingTop, sidePadding, view.paddingBottom)
        view.clipToPadding = false
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (!initialPositionApplied && itemCount > 0) {
            initialPositionApplied = true
            val position = selectedItemProvider?.getPosition()?.coerceIn(0, itemCount - 1) ?: 0
            // With the side padding, an item at the start of the padded area sits in the centre.
            scrollToPositionWithOffset(position, 0)
        }
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val centreChild = findCentreChild() ?: return
            val distance = childCentre(centreChild) - screenWidth / 2
            val list = recyclerView
            if (abs(distance) > snappingMargin && list != null) {
                // Snapping starts another scroll, which reports the selection when it settles.
                list.smoothScrollBy(distance, 0)
                return
            }
            selectedItemProvider?.setPosition(getPosition(centreChild))
        }
    }

    private fun childCentre(child: View): Int = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2

    private fun findCentreChild(): View? {
        var nearest: View? = null
        var nearestDistance = Int.MAX_VALUE
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val distance = abs(childCentre(child) - screenWidth / 2)
            if (distance < nearestDistance) {
                nearest = child
                nearestDistance = distance
            }
        }
        return nearest
    }

    private fun scaleChildren() {
        val touchExploration = isTouchExplorationEnabled()
        val minScale = smallItemWidth.toFloat() / expandingWidth.coerceAtLeast(1)
        // One slice of the widget plus the gap is how far from the centre an item reaches its
        // smallest size.
        val reach = (widgetWidth / sliceCount.coerceAtLeast(1) + gap).coerceAtLeast(1)
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val scale = if (touchExploration) {
                1f
            } else {
                val distance = min(abs(childCentre(child) - screenWidth / 2), reach)
                1f - (1f - minScale) * (distance.toFloat() / reach)
            }
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
