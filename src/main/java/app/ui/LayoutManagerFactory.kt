/*
 * Contract for building RecyclerView layout managers. The callback, selector and item count
 * default to null, so implementations may ignore them.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.PositionSelector

interface LayoutManagerFactory {
    fun create(
        context: Context,
        onLayoutComplete: (() -> Unit)? = null,
        selectedItemProvider: PositionSelector? = null,
        itemCount: Int? = null
    ): RecyclerView.LayoutManager
}
