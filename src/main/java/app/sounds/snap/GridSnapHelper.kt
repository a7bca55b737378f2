/*
 * Snaps a horizontally scrolling GridLayoutManager so that whole item steps line up with the start
 * edge. findTargetSnapPosition chooses the target position from the fling direction and the span
 * count. calculateDistanceToFinalSnap returns only a horizontal distance, which computeGridOffset
 * derives from resource spacing, span count and the parent's measured width.
 */
package app.sounds.snap

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import com.quarator.sounds.R

class GridSnapHelper : LinearSnapHelper() {

    // Offset of the target view from the start of its snapped column, accounting for item spacing and padding.
    private fun computeGridOffset(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper): Int {
        val dividerWidth = targetView.context.resources.getDimensionPixelSize(R.dimen.homeScreenGridItemSpacing)
        val regularOffset = helper.getDecoratedStart(targetView)
        // Example: a 16px divider gives 8 when clipToPadding is false.
        val weirdnessOffset = dividerWidth / 2 + if (layoutManager.clipToPadding) helper.startAfterPadding else 0
        val spanCount = targetView.context.resources.getInteger(R.integer.homeScreenGridSpanCount)
        val parent = targetView.parent as View
        val parentWidthPixels = parent.measuredWidth
        val itemWidth = ((parentWidthPixels - weirdnessOffset - (spanCount + 1) * dividerWidth) / spanCount).toDouble()
        val remainder = regularOffset
        // Floor for positive values and ceil for negative ones both round toward zero, so adjust
        // counts whole item widths passed. With itemWidth 472, a remainder of 500 gives 1 and a
        // remainder of -500 gives -1.
        val adjust = if (remainder > 0) {
            Math.floor(remainder.toDouble() / itemWidth)
        } else {
            Math.ceil(remainder.toDouble() / itemWidth)
        }
        val snappedOffset = (adjust * itemWidth).toInt()
        // Adds one divider per whole item step in snappedOffset; toInt truncates toward zero.
        val actualDividerPixels = dividerWidth * (snappedOffset / itemWidth).toInt()
        val calculatedOffset = snappedOffset + weirdnessOffset + actualDividerPixels
        // Example: remainder 500 gives 472 + 8 + 16 = 496, so the result is 4.
        return remainder - calculatedOffset
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val offsets = IntArray(2)
        // `!!` throws if createHorizontalHelper returns null.
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)!!

        offsets[0] = computeGridOffset(layoutManager, targetView, helper)
        // The vertical distance is always zero, so snapping only moves horizontally.
        offsets[1] = 0

        return offsets
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        // With no children there is no target.
        if (layoutManager.childCount == 0) {
            return RecyclerView.NO_POSITION
        }

        val childAt: View = layoutManager.getChildAt(0) ?: return RecyclerView.NO_POSITION
        val firstPos = layoutManager.getPosition(childAt)
        if (firstPos == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }
        // The cast throws ClassCastException if the layout manager is not a GridLayoutManager.
        val grid = layoutManager as GridLayoutManager
        val spanCount = grid.spanCount

        val currentColumn = firstPos % spanCount

        // Example with spanCount 3 and firstPos 7: 7 % 3 is 1. A positive velocity adds 2, giving
        // 9; a negative one subtracts 1, giving 6; zero velocity stays at 7.
        val extraOffsetToNextItem = if (velocityX > 0) {
            spanCount - currentColumn
        } else if (velocityX < 0) {
            -currentColumn
        } else {
            0
        }
        return firstPos + extraOffsetToNextItem
    }
}
