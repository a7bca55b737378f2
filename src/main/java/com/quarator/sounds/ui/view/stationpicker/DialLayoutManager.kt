package com.quarator.sounds.ui.view.stationpicker

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.PositionSelector
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Lays the station thumbnails out in a horizontal dial. The thumbnail nearest the centre of the
 * screen grows from thumbDiameter to selectedThumbDiameter as it approaches; when a scroll settles
 * the dial snaps that thumbnail to the centre, reports its position to the selection listener and
 * runs the scroll-finished action. The first layout scrolls to the listener's position.
 * While touch exploration is on nothing is scaled, so every thumbnail keeps a stable size for
 * accessibility focus.
 */
class DialLayoutManager(
    private val thumbnailPadding: Int,
    private val thumbDiameter: Int,
    private val selectedThumbDiameter: Int,
    private val screenWidth: Int,
    private val positionPadding: Int,
    private val dialPadding: Int,
    private val isTouchExplorationEnabled: () -> Boolean
) : LinearLayoutManager(null, HORIZONTAL, false) {

    private var onScrollFinished: (() -> Unit)? = null
    private var selectionListener: PositionSelector? = null
    private var initialPositionApplied = false
    private var recyclerView: RecyclerView? = null

    fun setOnScrollFinished(action: (() -> Unit)?) {
        onScrollFinished = action
    }

    fun setSelectionListener(listener: PositionSelector?) {
        selectionListener = listener
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (!initialPositionApplied && itemCount > 0) {
            initialPositionApplied = true
            val position = selectionListener?.getPosition()?.coerceIn(0, itemCount - 1) ?: 0
            // With the side padding, a thumbnail at the start of the padded area sits in the centre.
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
            val position = getPosition(centreChild)
            val distance = childCentre(centreChild) - screenWidth / 2
            val list = recyclerView
            if (distance != 0 && list != null) {
                // Snapping starts another scroll, which reports the selection when it settles.
                list.smoothScrollBy(distance, 0)
                return
            }
            selectionListener?.setPosition(position)
            onScrollFinished?.invoke()
        }
    }

    /**
     * Side padding lets the first and the last thumbnail reach the centre; the list draws into
     * its padding so the neighbours stay visible.
     */
    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        val sidePadding = max(0, screenWidth / 2 - thumbDiameter / 2 - thumbnailPadding)
        view.setPadding(sidePadding, dialPadding, sidePadding, positionPadding)
        view.clipToPadding = false
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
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
        val maxScale = selectedThumbDiameter.toFloat() / thumbDiameter.coerceAtLeast(1)
        // Within one thumbnail's width of the centre the scale grows linearly to maxScale.
        val reach = (thumbDiameter + 2 * thumbnailPadding).coerceAtLeast(1)
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val scale = if (touchExploration) {
                1f
            } else {
                val distance = min(abs(childCentre(child) - screenWidth / 2), reach)
                1f + (maxScale - 1f) * (1f - distance.toFloat() / reach)
            }
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
