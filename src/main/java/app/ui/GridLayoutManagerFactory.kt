/*
 * Builds a vertical, non-reversed grid layout manager whose column count is read from an integer
 * resource on each create call.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.PositionSelector

class GridLayoutManagerFactory(private val numberOfColumnsResource: Int) : LayoutManagerFactory {
    override fun create(context: Context, onLayoutComplete: (() -> Unit)?, selectedItemProvider: PositionSelector?, itemCount: Int?): RecyclerView.LayoutManager {
        // The callback, selector and item count arguments are not used here.
        val columnCount = context.resources.getInteger(numberOfColumnsResource)
        return GridLayoutManager(context, columnCount, RecyclerView.VERTICAL, false)
    }
}
