/*
 * Shows a list of FavouriteToggle items in a RecyclerView. When canPaginate returns true, a
 * trailing loading row follows the items, and binding that row asks for more items. removeAt hands
 * an item to PendingDeleteHandler, and the list only changes when its callbacks run: each one
 * rebuilds the list and posts the matching insert or remove notification. replaceItems swaps in a
 * new list and reports the added range after the old end.
 */
package app.favourites

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellLayoutProvider
import app.cells.CellTheme
import app.container4.FavouriteToggle
import app.container4.ScheduleItemCallback
import app.editablelist.EditableListAdapterCallbacks
import app.editablelist.PendingDeleteHandler
import app.favourites.ui.FavouriteCellBinder
import app.home.modules.DisplayableViewHolder
import app.home.modules.DisplayableListViewHolderCreator
import app.home.modules.ItemViewWrapperHolder
import app.home.modules.ScheduleViewHolder
import app.home.modules.WrappedCellViewHolder
import app.message.core.MessageHandler
import app.ui.util.TokenHandler

class FavouritesAdapter(
    favouritesList: List<FavouriteToggle>,
    private val messageHandler: MessageHandler,
    private val theme: CellTheme,
    private val canPaginate: () -> Boolean,
    private val loadMoreItemsCallback: () -> Unit,
    private val cellLayoutProviderOverride: CellLayoutProvider?,
) : RecyclerView.Adapter<DisplayableViewHolder>() {

    /**
     * The list is never mutated in place: the callbacks below copy it, edit the copy and reassign
     * it.
     */
    private var items: List<FavouriteToggle> = favouritesList

    private val dispatcher: PendingDeleteHandler = PendingDeleteHandler(
        editableListAdapterCallbacks = object : EditableListAdapterCallbacks {

            @Suppress("UNCHECKED_CAST")
            override fun onItemRestored(item: ScheduleItemCallback, position: Int) {
                val updatedList = items.toMutableList()
                // Reinserts the item at the position it was removed from, so it reappears in
                // place.
                updatedList.add(position, item as FavouriteToggle)
                items = updatedList
                notifyItemInserted(position)
            }

            @Suppress("UNCHECKED_CAST")
            override fun onItemDeleted(item: ScheduleItemCallback, position: Int) {
                val updatedList = items.toMutableList()
                // Removes the item by equality, not by index; the position is used only for the
                // removal notification.
                updatedList.remove(item as FavouriteToggle)
                items = updatedList
                notifyItemRemoved(position)
            }
        },
        handlerCompatWrapper = TokenHandler(Handler())
    )

    fun clearPending() {
        dispatcher.flushPendingDelete()
    }

    fun isListEmpty(): Boolean = items.isEmpty()

    override fun onBindViewHolder(holder: DisplayableViewHolder, position: Int) {
        if (holder is WrappedCellViewHolder) {
            val binder = FavouriteCellBinder(
                favouriteViewModel = items[position],
                messageHandler = messageHandler,
                itemTextLayouterProvider = theme.getHeaderProvider(),
                cellLayoutProvider = theme.cellLayoutProvider
            )
            binder.bind(holder)
        } else if (holder is ItemViewWrapperHolder) {
            // Binding the trailing loading row is what requests the next page.
            if (canPaginate()) {
                loadMoreItemsCallback()
            } else {
                throw IllegalStateException("Loading spinner should not be bound if pagination is not allowed")
            }
        }
    }

    override fun getItemCount(): Int {
        // With pagination, the loading row sits one past the last item: 5 items give a count of 6,
        // and position 5 gets view type 2.
        val paginateOffset = if (canPaginate()) 1 else 0
        return items.size + paginateOffset
    }

    // 2 is the loading spinner shown after the last item, 0 a regular item
    override fun getItemViewType(position: Int): Int =
        if (canPaginate() && position == items.size) 2
        else 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisplayableViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holderWrapper = DisplayableListViewHolderCreator.createPlainHolder(
            layoutInflater = inflater,
            parent = parent,
            theme = theme,
            cellLayoutProvider = cellLayoutProviderOverride
        )
        return DisplayableListViewHolderCreator(
            canPaginate = canPaginate(),
            itemViewWrapper = holderWrapper,
            layoutInflater = inflater,
        ).createViewHolder(viewType)
    }


    override fun onViewRecycled(holder: DisplayableViewHolder) {
        if (holder is ScheduleViewHolder) {
            // Releases the holder's images and runs its recycle hook before the view is reused for
            // another item.
            holder.imageComponent?.clearImages()
            holder.recycleCallback?.invoke()
        }

        return super.onViewRecycled(holder)
    }

    fun removeAt(adapterPosition: Int) {
        // The list is not changed here; it changes only when the dispatcher invokes onItemDeleted.
        dispatcher.requestDelete(items[adapterPosition], adapterPosition)
    }

    fun flushPending() {
        dispatcher.undoPendingDelete()
    }

    fun replaceItems(newDisplayableList: List<FavouriteToggle>) {
        // The loading row at the old end is removed first: with 10 old and 15 new items, row 10 is
        // removed and 5 rows are inserted from position 10.
        notifyItemRemoved(items.size)
        val previousCount = items.size
        val sizeDiff = newDisplayableList.size - items.size
        items = newDisplayableList
        notifyItemRangeInserted(previousCount, sizeDiff)
    }

    fun setEditMode(editModeActive: Boolean) {
        // Only sets the flag on each item; nothing is notified, so visible cells show the change
        // once they are rebound.
        items.forEach { it.selected = editModeActive }
    }

}
