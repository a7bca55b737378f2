package com.quarator.sounds.ui.view.widget

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max

/**
 * A horizontal list whose items pass through the centre of the screen: the side padding lets the
 * first and the last item reach the centre, the list draws into its padding so the neighbours stay
 * visible, and each item is scaled by its distance from the centre. When a scroll settles more
 * than snapTolerance away from the centre, the nearest item is snapped there; once it is there,
 * onCentreItemSettled gets its position. The first layout scrolls to initialPosition(). While
 * touch exploration is on nothing is scaled.
 */
abstract class CentreSnappingLayoutManager(
    private val screenWidth: Int,
    private val itemWidth: Int,
    private val snapTolerance: Int,
    private val isTouchExplorationEnabled: () -> Boolean
) : LinearLayoutManager(null, HORIZONTAL, false) {

    private var initialPositionApplied = false
    private var recyclerView: RecyclerView? = null

    protected abstract fun initialPosition(): Int

    protected abstract fun onCentreItemSettled(position: Int)

    /**
     * The scale for an item whose centre lies distance pixels from the centre of the screen.
     */
    protected abstract fun scaleAt(distance: Int): Float

    protected open fun verticalPadding(view: RecyclerView): Pair<Int, Int> = Pair(view.paddingTop, view.paddingBottom)

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        val sidePadding = max(0, screenWidth / 2 - itemWidth / 2)
        val (top, bottom) = verticalPadding(view)
        view.setPadding(sidePadding, top, sidePadding, bottom)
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
            // With the side padding, an item at the start of the padded area sits in the centre.
            scrollToPositionWithOffset(initialPosition().coerceIn(0, itemCount - 1), 0)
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
            if (abs(distance) > snapTolerance && list != null) {
                // Snapping starts another scroll, which reports the item when it settles.
                list.smoothScrollBy(distance, 0)
                return
            }
            onCentreItemSettled(getPosition(centreChild))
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
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val scale = if (touchExploration) 1f else scaleAt(abs(childCentre(child) - screenWidth / 2))
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
