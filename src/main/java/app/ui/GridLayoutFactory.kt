/*
 * Creates a horizontal GridLayoutManager whose span count is the row count from an integer
 * resource.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.PositionSelector

class GridLayoutFactory(private val numberOfRowsResource: Int): LayoutManagerFactory {
    override fun create(context: Context, onLayoutComplete: (() -> Unit)?, selectedItemProvider: PositionSelector?, itemCount: Int?): RecyclerView.LayoutManager {
        val numberOfRows = context.resources.getInteger(numberOfRowsResource)
        // An item count from 1 up to the resource value replaces it. For example, resource 3 with
        // 2 items gives 2 rows, while null, 0 or 5 items give 3.
        val adjustedRows = if (itemCount != null && (1..numberOfRows).contains(itemCount))
            itemCount
        else
            numberOfRows
        return GridLayoutManager(context, adjustedRows, RecyclerView.HORIZONTAL, false)
    }
}
