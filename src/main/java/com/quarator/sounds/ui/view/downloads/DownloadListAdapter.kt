/*
 * A RecyclerView adapter for deletable download items, with an undo window for removals. The list
 * is an immutable List that is replaced by a changed copy on every removal or insertion, and each
 * change is paired with the matching notifyItem call. EditableListAdapterItemDeleter handles
 * deletion: scheduleItemDeletion hides the row at once through its callbacks,
 * restorePendingDeletion puts it back at its old position, and commitPendingDeletion makes it
 * final. A bound row can also remove itself when its action completes, after which
 * onListItemsChanged is called.
 */
package com.quarator.sounds.ui.view.downloads

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.moduleorplayablelist.DownloadCellViewHolder
import com.quarator.sounds.ui.view.moduleorplayablelist.DownloadRecyclerCellViewBinder
import com.quarator.sounds.ui.view.moduleorplayablelist.ListCellViewHolderCreator
import app.cells.CellLayoutProvider
import app.cells.LayoutFactory
import app.cells.CellTheme
import app.ui.util.TokenHandler
import com.quarator.sounds.ui.viewmodel.DeletableItemViewModel
import com.quarator.sounds.ui.viewmodel.DownloadViewModel

/**
 * useNewLayout and spanCount are read only when the theme is a LayoutFactory, to decide on and
 * size the per-item layout overrides.
 */
class DownloadListAdapter(private var downloadList: List<DeletableItemViewModel>,
                          private val messageHandler: MessageHandler,
                          private val theme: CellTheme,
                          private val useNewLayout: Boolean,
                          private val spanCount : Int,
                          private val itemStyle: CellLayoutProvider?,
                          private val onListItemsChanged: () -> Unit
) : RecyclerView.Adapter<DownloadCellViewHolder>() {

    /**
     * These callbacks keep the adapter list and the RecyclerView in step with the deleter's
     * pending state. Handler() binds to the current thread's Looper, so the adapter must be
     * created on a thread that has one.
     */
    private val itemDeleter = EditableListAdapterItemDeleter(
            object: EditableListAdapterCallbacks {
                override fun onItemRemoved(item: DeletableItemViewModel, position: Int) {
                    removeFromList(item)
                    notifyItemRemoved(position)
                }

                override fun onItemRestored(item: DeletableItemViewModel, position: Int) {
                    insertIntoList(position, item)
                    notifyItemInserted(position)
                }

            }, TokenHandler(Handler())
    )

    private fun removeFromList(itemViewModel: DeletableItemViewModel) {
        // Works on a copy, so a list passed to setDownloadList is never mutated; remove drops only
        // the first equal element.
        val updatedItems = downloadList.toMutableList().also {
            it.remove(itemViewModel)
        }
        downloadList = updatedItems
    }

    private fun insertIntoList(index: Int, itemViewModel: DeletableItemViewModel) {
        // index must lie within 0..size, or add throws IndexOutOfBoundsException. The position
        // recorded at removal is reused as is.
        val updatedItems = downloadList.toMutableList().also {
            it.add(index, itemViewModel)
        }
        downloadList = updatedItems
    }

    /**
     * Every row uses one view type, so the viewType argument in onCreateViewHolder is not used.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadCellViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ListCellViewHolderCreator(theme, inflater, itemStyle).create(parent)
    }

    /**
     * Clears images and runs the holder's recycle hook before the base call, so a reused holder
     * does not carry over the last item's content.
     */
    override fun onViewRecycled(holder: DownloadCellViewHolder) {
        holder.imageComponent()?.clearImages()
        holder.recycleHandler()?.invoke()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = downloadList.size

    fun isEmpty(): Boolean {
        return downloadList.isEmpty()
    }

    override fun onBindViewHolder(holder: DownloadCellViewHolder, position: Int) {
        val element = downloadList[position]

        // Every element is cast to DownloadViewModel. onActionCompleted looks up the element's
        // index when it fires, not at bind time, because earlier removals may have shifted it.
        val downloadCellBinder =
                DownloadRecyclerCellViewBinder(
                        element as DownloadViewModel,
                        messageHandler,
                        theme.getHeaderProvider(),
                        theme.cellLayoutProvider,
                        onActionCompleted = {
                            val editableList = downloadList
                            val index = editableList.indexOf(element)
                            removeFromList(element)
                            notifyItemRemoved(index)
                            onListItemsChanged()
                        }
                )

        downloadCellBinder.bind(holder)

        val context = holder.itemView.context
        // Per-position overrides apply only when the theme can build layouts and reports
        // horizontal scrolling. A layout manager is built on every bind from the current itemCount
        // and spanCount, and its overrides are written into the holder's margin params.
        if ((theme is LayoutFactory) && theme.isHorizontalScrollable(context, useNewLayout))  {
            val layout = theme.createLayoutManager(context, itemCount, spanCount).getItemOverrides(position)
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply(layout::applyToLayoutParams).also {
                holder.itemView.layoutParams = it
            }
        }
    }

    fun commitPendingDeletion() {
        itemDeleter.executePendingDeletion()
    }

    /**
     * Through removeItem, any earlier pending deletion is committed first, so only the most recent
     * removal can be undone.
     */
    fun scheduleItemDeletion(position: Int) {
        val item = downloadList[position]
        itemDeleter.removeItem(item, position)
    }

    /**
     * Every item can change its appearance, so the whole data set is refreshed.
     */
    fun setAllItemsState(isEditMode: Boolean) {
        downloadList.forEach { it.setEditMode(isEditMode) }
        notifyDataSetChanged()
    }

    fun restorePendingDeletion() {
        itemDeleter.undoDeletion()
    }

    /**
     * Replaces the list outright; any deletion already pending in itemDeleter is left as it is.
     */
    fun setDownloadList(newList: List<DownloadViewModel>) {
        this.downloadList = newList
        notifyDataSetChanged()
    }

}
