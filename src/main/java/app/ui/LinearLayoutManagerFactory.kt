/*
 * Builds a vertical, non-reversed linear layout manager; the layout callback, position selector
 * and item count passed to create are not used.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.PositionSelector

class LinearLayoutManagerFactory : LayoutManagerFactory {
    override fun create(context: Context, onLayoutComplete: (() -> Unit)?, selectedItemProvider: PositionSelector?, itemCount: Int?): RecyclerView.LayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
}
