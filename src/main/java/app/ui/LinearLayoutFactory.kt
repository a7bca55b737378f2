/*
 * Supplies a horizontal, non-reversed LinearLayoutManager.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.PositionSelector

class LinearLayoutFactory : LayoutManagerFactory {
    override fun create(context: Context,
                        onLayoutComplete: (() -> Unit)?,
                        selectedItemProvider: PositionSelector?,
                        itemCount: Int?
    ): RecyclerView.LayoutManager {
        // All optional arguments are ignored, so callbacks, selection and item count have no
        // effect on this layout.
        return LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }
}
