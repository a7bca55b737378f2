/*
 * Reports a grid layout manager's span count, and 1 for any other.
 */
package app.common2

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

val RecyclerView.LayoutManager.spanCount: Int
    get() = (this as? GridLayoutManager)?.spanCount ?: 1
