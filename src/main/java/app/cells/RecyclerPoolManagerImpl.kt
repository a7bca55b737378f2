/*
 * Keeps one RecycledViewPool per CellTheme runtime class, created on first request and reused on
 * every later request.
 */
package app.cells

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerPoolManagerImpl : RecyclerPoolManager {
    private val pools: MutableMap<Class<CellTheme>, RecyclerView.RecycledViewPool> = LinkedHashMap()

    override fun attachLayoutManager(layoutManager: LinearLayoutManager) {
        // Uses the default, which does nothing.
        RecyclerPoolManager.RecyclerPoolDefaults.attachLayoutManager(this, layoutManager)
    }

    override fun getRecycledViewPool(theme: CellTheme): RecyclerView.RecycledViewPool {
        // Pools are keyed by javaClass, so two SmallTheme instances get the same pool; no entry is
        // ever removed.
        return pools.getOrPut(theme.javaClass) { RecyclerView.RecycledViewPool() }
    }
}
