package app.impressions

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerRefreshBinding

/**
 * Exposes the binding's recyclerView as the impression container, captured once at construction.
 */
class RecyclerViewImpressionContainer(binding: RecyclerRefreshBinding) : ImpressionContainer {
    private val moduleContainerRecyclerView: RecyclerView = binding.recyclerView

    override fun getRecyclerView() = moduleContainerRecyclerView
}
