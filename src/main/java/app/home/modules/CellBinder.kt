package app.home.modules

import androidx.recyclerview.widget.RecyclerView

/**
 * Generic controller to bind to a view holder
 */
interface CellBinder<T : RecyclerView.ViewHolder?> {
    /**
     * Binds the given view holder
     */
    fun bind(holder: T & Any)
}
