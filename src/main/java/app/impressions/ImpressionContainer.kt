package app.impressions

import androidx.recyclerview.widget.RecyclerView

/**
 * Supplies the RecyclerView whose rows are tracked for impressions.
 */
interface ImpressionContainer {
    fun getRecyclerView(): RecyclerView
}
