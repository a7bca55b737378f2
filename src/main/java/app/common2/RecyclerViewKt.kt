/*
 * Scrolls a RecyclerView to the item after a given child and moves accessibility focus onto it.
 */
package app.common2

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.focusNextItem(itemView: View) {
    val layoutManager = layoutManager
    val adapter = adapter
    // Does nothing unless both a layout manager and an adapter are attached.
    if (layoutManager != null && adapter != null) {
        val currentPosition = getChildAdapterPosition(itemView)
        // Move on to the following item unless this is already the last one
        val nextPosition = if (currentPosition < adapter.itemCount - 1) {
            currentPosition + 1
        } else {
            currentPosition
        }
        layoutManager.scrollToPosition(nextPosition)
        // The view holder can be null if the scroll has not laid the item out yet; then focus does
        // not move.
        findViewHolderForAdapterPosition(nextPosition)?.itemView?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }
}
