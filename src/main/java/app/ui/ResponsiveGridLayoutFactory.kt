/*
 * Creates a horizontal GridLayoutManager whose rows come from an integer resource, limited to the
 * item count. A boolean resource marks portrait display, and in portrait it can force two rows.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.PositionSelector
import com.quarator.sounds.R

class ResponsiveGridLayoutFactory(private val numberOfRowsResource: Int): LayoutManagerFactory {
    override fun create(context: Context,
                        onLayoutComplete: (() -> Unit)?,
                        selectedItemProvider: PositionSelector?,
                        itemCount: Int?): RecyclerView.LayoutManager {
        val numberOfRows = context.resources.getInteger(numberOfRowsResource)
        // An item count in 1..resource becomes the row count, and anything else uses the resource
        // value. For example, resource 4 with 3 items gives 3 rows.
        val adjustedRows = if (itemCount != null && (1..numberOfRows).contains(itemCount))
            itemCount
        else
            numberOfRows

        val isPortrait = context.resources.getBoolean(R.bool.old_my_sounds_portrait_display)

        // More than three items in portrait are laid out in two rows
        return if (itemCount != null && itemCount > 3 && isPortrait)
            // For example, with a resource of 3, five items in portrait give 2 rows, while two
            // items skip this branch and get 2 rows from adjustedRows.
            GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        else
            GridLayoutManager(context, adjustedRows, RecyclerView.HORIZONTAL, false)
    }

    companion object
}
