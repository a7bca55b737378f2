/*
 * Declares how ThemeBinder reports each LinearLayoutManager it creates and fetches a
 * RecycledViewPool per theme. A null pool means ThemeBinder leaves the RecyclerView's own pool in
 * place.
 */
package app.cells

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

interface RecyclerPoolManager {
    object RecyclerPoolDefaults {
        /**
         * Default body for attachLayoutManager; it does nothing.
         */
        fun attachLayoutManager(recyclerPoolManager: RecyclerPoolManager, layoutManager: LinearLayoutManager) {}
    }

    fun attachLayoutManager(layoutManager: LinearLayoutManager)
    fun getRecycledViewPool(theme: CellTheme): RecyclerView.RecycledViewPool?
}
