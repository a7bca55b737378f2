/*
 * Base ItemTouchHelper callback that decides for each item whether it may be dragged vertically or
 * swiped toward the start edge. While an item is swiped, it paints a background and an icon behind
 * it. The predicates are consulted on every getMovementFlags call, and a null predicate disables
 * that gesture for all items. Drags never start on long press, so they must be started explicitly.
 */
package app.swipe

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * The directions given to SimpleCallback here are not what ItemTouchHelper uses, because
 * getMovementFlags below is overridden and builds the flags itself.
 */
internal abstract class SwipeIconCallback(
        private val background: Drawable?,
        private val icon: Drawable?,
        private val iconMarginPx: Int,
        private val isItemDraggable: ((position: Int) -> Boolean)?,
        private val isItemSwipeable: ((position: Int) -> Boolean)?
) : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START,
        0
) {
    override fun isItemViewSwipeEnabled(): Boolean = true

    override fun isLongPressDragEnabled(): Boolean = false

    /**
     * Example: with isItemDraggable null and isItemSwipeable returning true, the result is
     * makeMovementFlags(0, START), meaning no drag and a swipe toward the start only. A predicate
     * that is null or returns false gives 0 for its gesture.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags  = if (isItemDraggable?.invoke(viewHolder.absoluteAdapterPosition) == true) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        val swipeFlags = if (isItemSwipeable?.invoke(viewHolder.absoluteAdapterPosition) == true) ItemTouchHelper.START else 0
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView
            val height = itemView.bottom - itemView.top

            // The background runs from the right edge back by the swipe offset; right = 1080 and
            // dX = -300 give 780..1080, so it grows as the item slides toward the start.
            background?.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            background?.draw(canvas)

            if (icon != null) {
                // The icon is centred vertically and right-aligned with an iconMarginPx gap.
                // Example: top 100, height 200, a 48×48 icon, right 1080 and margin 32 give bounds
                // (1000, 176, 1048, 224).
                val top    = itemView.top + (height - icon.intrinsicHeight) / 2
                val left   = itemView.right - iconMarginPx - icon.intrinsicWidth
                val right  = itemView.right - iconMarginPx
                val bottom = top + icon.intrinsicHeight

                icon.setBounds(left, top, right, bottom)
                icon.draw(canvas)
            }
        }
        // Called for every action state, so ItemTouchHelper still applies its default translation
        // to the item view.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
