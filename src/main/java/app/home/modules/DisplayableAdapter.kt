/*
 * Shows a list of view models in a RecyclerView and, while pagination is allowed and the list is
 * not horizontally scrollable, adds a trailing spinner row. Binding that spinner row calls
 * loadMoreItemsCallback, so reaching the end of the list is what requests the next page. Real
 * cells are bound through a fresh CellPresenterSelector. updateDisplayables keeps the spinner
 * state in step with the list and treats each new list as an extension of the current one.
 */
package app.home.modules

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellLayoutProvider
import app.cells.CellTheme
import app.cells.LayoutFactory
import app.container4.JourneyStatsReporter
import app.message.core.MessageHandler

class DisplayableAdapter(
    displayableList: List<JourneyStatsReporter>,
    private val messageHandler: MessageHandler,
    private val theme: CellTheme,
    private val canScrollHorizontally: Boolean,
    private val spanCount: Int,
    private val canPaginate: () -> Boolean,
    private val loadMoreItemsCallback: () -> Unit,
    private val cellLayoutProviderOverride: CellLayoutProvider?
) : RecyclerView.Adapter<DisplayableViewHolder>() {

    var displayables = displayableList
        private set

    /**
     * The spinner state from the last update, kept so updateDisplayables can tell when the spinner
     * row has to be removed.
     */
    private var loadMoreShown = isLoadMoreVisible()

    override fun onBindViewHolder(holder: DisplayableViewHolder, position: Int) {
        val cellPresenterSelector = CellPresenterSelector(
            theme,
            messageHandler
        )

        when (holder) {
            is ScheduleViewHolder -> cellPresenterSelector.bind(holder, displayables[position])
            is ItemViewWrapperHolder -> {
                // If canPaginate has turned false since the spinner was laid out, binding it
                // throws instead of loading.
                if (isLoadMoreVisible()) {
                    loadMoreItemsCallback()
                } else {
                    throw IllegalStateException("Loading spinner should not be bound if pagination is not allowed")
                }
            }
        }

        val context = holder.itemView.context
        // Only a LayoutFactory theme that reports horizontal scrolling gets per-position layout
        // overrides.
        if (theme is LayoutFactory && theme.isHorizontalScrollable(context, canScrollHorizontally)) {
            val layoutHelpers = theme.createLayoutManager(context, itemCount, spanCount)
            val overrides = layoutHelpers.getItemOverrides(position)

            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).let { layoutParams ->
                overrides.applyToLayoutParams(layoutParams)
                // Assigning the params back makes the view request a new layout with the changed
                // margins.
                holder.itemView.layoutParams = layoutParams
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisplayableViewHolder =
        parent.context.let {
            val inflater = LayoutInflater.from(it)
            val wrapperView = DisplayableListViewHolderCreator.createCompactHolder(
                layoutInflater = inflater,
                parent = parent,
                theme = theme,
                cellLayoutProvider = cellLayoutProviderOverride
            )

            DisplayableListViewHolderCreator(isLoadMoreVisible(), wrapperView, inflater).createViewHolder(viewType)
        }

    override fun onViewRecycled(holder: DisplayableViewHolder) {
        if (holder is ScheduleViewHolder) {
            // The holder's images and callback are released before RecyclerView reuses it for
            // another position.
            holder.imageComponent?.clearImages()
            holder.recycleCallback?.invoke()
        }

        super.onViewRecycled(holder)
    }

    fun updateDisplayables(newDisplayableList: List<JourneyStatsReporter>) {
        // The old spinner sits at index displayables.size, so it is removed before the list is
        // replaced.
        if (!isLoadMoreVisible() && loadMoreShown) {
            notifyItemRemoved(displayables.size)
        }
        loadMoreShown = isLoadMoreVisible()

        // Example: 10 old items and 15 new items give notifyItemRangeInserted(10, 5), which
        // assumes the first 10 are unchanged.
        val startPosition = displayables.size
        val displayableListChange = newDisplayableList.size - displayables.size

        displayables = newDisplayableList
        notifyItemRangeInserted(startPosition, displayableListChange)
    }

    override fun getItemCount(): Int =
        if (isLoadMoreVisible()) {
            // With 10 items and the spinner visible, the count is 11.
            displayables.size + 1
        } else {
            displayables.size
        }

    /**
     * This is checked again on every call because canPaginate is a lambda whose answer can change.
     */
    private fun isLoadMoreVisible() = canPaginate() && !canScrollHorizontally

    // 2 is the load-more spinner row, 0 a standard cell
    override fun getItemViewType(position: Int): Int {
        // The spinner row is always the last position, at index displayables.size.
        return if (isLoadMoreVisible() && position == displayables.size) 2 else 0
    }
}
