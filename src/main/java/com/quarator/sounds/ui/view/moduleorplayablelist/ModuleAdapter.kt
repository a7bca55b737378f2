package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellLayoutProvider
import app.cells.CellTheme
import app.cells.LayoutFactory
import app.message.core.MessageHandler
import com.quarator.sounds.ui.viewmodel.ContainerEventHandler

/**
 * The inner list of a module row of the older module list, as the running list's
 * app.home.modules.DisplayableAdapter: one cell per item view model, bound by
 * DisplayableCellViewBinder, and a loading cell at the end while more pages can load into a
 * vertical list.
 */
class ModuleAdapter(
    private val displayables: List<ContainerEventHandler>,
    private val messageHandler: MessageHandler,
    private val theme: CellTheme,
    private val canScrollHorizontally: Boolean,
    private val spanCount: Int,
    private val canPaginate: () -> Boolean,
    private val loadMoreItemsCallback: () -> Unit,
    private val cellLayoutProviderOverride: CellLayoutProvider?
) : RecyclerView.Adapter<CellViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder =
        DisplayableListViewHolderCreator(
            theme,
            isLoadMoreVisible(),
            LayoutInflater.from(parent.context),
            cellLayoutProviderOverride
        ).onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        if (holder is LoadingViewHolder) {
            // Binding the loading cell asks for the next page.
            if (isLoadMoreVisible()) {
                loadMoreItemsCallback()
            } else {
                throw IllegalStateException("Loading spinner should not be bound if pagination is not allowed")
            }
        } else {
            DisplayableCellViewBinder(theme, messageHandler).bind(holder, displayables[position])
        }

        val context = holder.itemView.context
        if (theme is LayoutFactory && theme.isHorizontalScrollable(context, canScrollHorizontally)) {
            val overrides = theme.createLayoutManager(context, itemCount, spanCount).getItemOverrides(position)

            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).let { layoutParams ->
                overrides.applyToLayoutParams(layoutParams)
                holder.itemView.layoutParams = layoutParams
            }
        }
    }

    override fun onViewRecycled(holder: CellViewHolder) {
        holder.cellLayout?.clearImages()
        holder.onUnbind?.invoke()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int =
        if (isLoadMoreVisible()) {
            displayables.size + 1
        } else {
            displayables.size
        }

    private fun isLoadMoreVisible() = canPaginate() && !canScrollHorizontally

    // 2 is the loading cell, 0 a standard cell
    override fun getItemViewType(position: Int): Int {
        return if (isLoadMoreVisible() && position == displayables.size) 2 else 0
    }
}
