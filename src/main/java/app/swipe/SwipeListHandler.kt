/*
 * Adds swipe-to-delete and optional drag-to-reorder to a RecyclerView through an ItemTouchHelper.
 * Its callback is an inner class, so it reads the handler's lambdas directly. A completed swipe
 * reports the item's position, signals a list change and may offer undo, while a drag reports each
 * step and then its completion. The inner callback also turns the stream of draw calls into one
 * start and one finish notification per swipe gesture. Nothing responds to touches until
 * setSwipeEnabled(true) attaches the helper.
 */
package app.swipe

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeListHandler(
        background: Drawable?,
        binIcon: Drawable?,
        binMargin: Int,
        private val recyclerView: RecyclerView,
        private val onItemSwiped: (position: Int) -> Unit,
        private val onItemUndoSwipe: (() -> Unit)? = null,
        private val onListChanged: (() -> Unit)? = null,
        private val onSwipeGestureStarted: (() -> Unit)? = null,
        private val onSwipeGestureFinished: (() -> Unit)? = null,
        private val isItemSwipeable: (position: Int) -> Boolean = { true },
        private val showUndoSnackbar: ((onUndo: () -> Unit) -> Unit)? = null,
        private val isItemDraggable: ((position: Int) -> Boolean)? = null,
        private val onMoveItemInProgress: ((from: Int, to: Int) -> Boolean)? = null,
        private val onMoveItemFinished: (() -> Unit)? = null
) {

    private val itemTouchHelper = ItemTouchHelper(
            TouchCallback(
                    background,
                    binIcon,
                    binMargin,
                    isItemDraggable,
                    isItemSwipeable
            )
    )

    // Passing false detaches the helper, which stops both swiping and dragging; enabling again
    // reattaches the same helper.
    fun setSwipeEnabled(enabled: Boolean) {
        if (enabled) {
            itemTouchHelper.attachToRecyclerView(recyclerView)
        } else {
            itemTouchHelper.attachToRecyclerView(null)
        }
    }

    // Long-press dragging is disabled in the callback, so a drag begins only through this call.
    fun startDrag(holder: RecyclerView.ViewHolder) = itemTouchHelper.startDrag(holder)

    // onItemSwiped runs before onListChanged. If a snackbar is shown, its undo action runs
    // onItemUndoSwipe and then onListChanged again, so listeners see a change on both removal and
    // restore.
    fun onSwiped(holder: RecyclerView.ViewHolder) {
        onItemSwiped.invoke(holder.absoluteAdapterPosition)
        onListChanged?.invoke()
        showUndoSnackbar?.invoke {
            onItemUndoSwipe?.invoke()
            onListChanged?.invoke()
        }
    }

    internal inner class TouchCallback(
            background: Drawable?,
            icon: Drawable?,
            iconMarginPx: Int,
            isItemDraggable: ((position: Int) -> Boolean)?,
            isItemSwipeable: ((position: Int) -> Boolean)?
    ) : SwipeIconCallback(
            background,
            icon,
            iconMarginPx,
            isItemDraggable,
            isItemSwipeable
    ) {
        //region Swipe Tracking
        private var touchState = TouchState.NONE
        /**
         * True once a swipe start has been reported and not yet matched by a finish.
         */
        private var isSwiping = false
        /**
         * Edge-triggered: callbacks fire only when the value changes, so repeated true or false
         * values from successive draw frames are ignored.
         */
        private fun updateSwipeState(userIsCurrentlySwiping: Boolean) {
            if (!isSwiping && userIsCurrentlySwiping) {
                isSwiping = true
                onSwipeGestureStarted?.invoke()
            } else if (isSwiping && !userIsCurrentlySwiping) {
                isSwiping = false
                onSwipeGestureFinished?.invoke()
            }
        }
        //endregion

        //region Swipe Gesture
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Marks the gesture as a swipe so that clearView does not report a move. It then
            // reports the finish if no earlier draw frame already did.
            touchState = TouchState.SWIPE
            this@SwipeListHandler.onSwiped(viewHolder)
            this.updateSwipeState(false)
        }

        /**
         * onMoveItemFinished fires only for a gesture during which onMove ran; the state is then
         * reset for the next gesture.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.alpha = 1f

            if (touchState == TouchState.MOVE) {
                onMoveItemFinished?.invoke()
            }

            touchState = TouchState.NONE
        }
        //endregion

        //region Drawing
        override fun onChildDraw(
                canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
        ) {
            // Paints the background and icon first, then updates the tracker. An active swipe
            // frame reports the start, and the first later frame that is not an active swipe
            // reports the finish.
            super.onChildDraw(
                    canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive
            )
            this.updateSwipeState(actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive)
        }
        //endregion

        //region Move Gesture
        override fun onMove(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
        ): Boolean {
            // Returns false when no move handler is given, so ItemTouchHelper treats the move as
            // not done; otherwise the handler's result decides.
            touchState = TouchState.MOVE
            return onMoveItemInProgress?.invoke(viewHolder.absoluteAdapterPosition, target.absoluteAdapterPosition) ?: false
        }
        //endregion
    }
}
