/*
 * Turns a left or right swipe on a RecyclerView row into a delete that can be undone, using an
 * ItemTouchHelper built on SwipeIconCallback with the given background, bin icon and margin. A
 * finished swipe passes the row's adapter position to onItemSwiped, reports the change and shows
 * an undo snackbar. The snackbar's action restores the item and reports the change again. Gesture
 * start and finish callbacks fire only when the swipe state changes, and setAttached must be
 * called with true before any swipe is seen.
 */
package com.quarator.sounds.ui.view.galridor

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.common2.SnackbarHelper
import app.swipe.SwipeIconCallback

class SwipeToDeleteViewHelper(
    background: Drawable?,
    binIcon: Drawable?,
    binMargin: Int,
    private val recyclerView: RecyclerView,
    private val snackbarContainer: View,
    private val undoDeleteItemTitle: String,
    private val undoDeleteItemOption: String,
    private val snackbarInsetPixels: Int,
    private val listPaddingForPac: Int,
    private val snackbarBackgroundColour: Int,
    private val snackbarActionTextColour: Int,
    private val onItemSwiped: (position: Int) -> Unit,
    private val onItemUndoSwipe: () -> Unit,
    private val onListChanged: () -> Unit,
    private val onSwipeGestureStarted: (() -> Unit)? = null,
    private val onSwipeGestureFinished: (() -> Unit)? = null
) {
    // No item is draggable and every item is swipeable.
    private val itemTouchHelper = ItemTouchHelper(object : SwipeIconCallback(background, binIcon, binMargin, null, { true }) {
        // Holds the last reported state, so the many onChildDraw frames of one gesture start it
        // once and finish it once.
        private var isSwiping = false

        // Returning false means a drag never reorders rows.
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = false

        // Reports only the transitions between idle and swiping to the gesture callbacks.
        private fun updateSwipeState(inProgress: Boolean) {
            when {
                !isSwiping && inProgress -> {
                    isSwiping = true
                    onSwipeGestureStarted?.invoke()
                }

                isSwiping && !inProgress -> {
                    isSwiping = false
                    onSwipeGestureFinished?.invoke()
                }
            }
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            // isCurrentlyActive turns false once the finger lifts and the row animates, which ends
            // the gesture here.
            updateSwipeState(isCurrentlyActive)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            onItemSwiped(viewHolder.adapterPosition)
            onListChanged()
            showSnackbar()
            // Runs after the callbacks so the finished callback still fires once the swipe
            // completes; if a draw frame already reported inactive, this does nothing.
            updateSwipeState(false)
        }
    })

    private fun showSnackbar() {
        SnackbarHelper.showUndoSnackbar(
            snackbarContainer,
            undoDeleteItemTitle,
            undoDeleteItemOption,
            recyclerView,
            snackbarInsetPixels,
            listPaddingForPac,
            snackbarBackgroundColour,
            snackbarActionTextColour,
            {
                // Restores the item first, then reports the list change, in the same order as a
                // swipe.
                onItemUndoSwipe()
                onListChanged()
            }
        )
    }

    /**
     * Passing null detaches, so swiping can be turned off and on again.
     */
    fun setAttached(attached: Boolean) {
        if (attached) {
            itemTouchHelper.attachToRecyclerView(recyclerView)
        } else {
            itemTouchHelper.attachToRecyclerView(null)
        }
    }
}
