package com.quarator.sounds.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Reads the layout of a list's layout manager: a grid has its own span count, any other layout
 * has one column.
 */
object LayoutManagerUtils {

    fun getSpanCount(layoutManager: RecyclerView.LayoutManager): Int =
        (layoutManager as? GridLayoutManager)?.spanCount ?: 1
}
