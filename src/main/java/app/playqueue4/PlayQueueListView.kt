/*
 * Contract for a play queue list view: callers supply items, a position filter, reorder and delete
 * toggles, and callbacks for item changes, moves, swaps and deletions, where the swap and delete
 * callbacks return a Boolean.
 */
package app.playqueue4

import app.playqueue3.PlayQueueItem as PlayQueueListItem

interface PlayQueueListView {
    fun setFilter(filter: ((Int) -> Boolean)?)

    fun setItems(playQueueItemsList: List<PlayQueueListItem>)
    fun clearItems()

    fun setReorderEnabled(enabled: Boolean)
    fun setDeleteEnabled(enabled: Boolean)

    fun setOnItemsChanged(onItemsChanged: ((List<PlayQueueListItem>) -> Unit)?)

    fun notifyItemRangeChanged(position: Int, length: Int)


    fun setOnItemMoved(onItemMoved: ((releaseCoordinate: Int, List<PlayQueueListItem>) -> Unit)?)

    fun setOnItemSwapped(onItemSwapped: ((fromCoordinate: Int, startCoordinate: Int, List<PlayQueueListItem>) -> Boolean)?)

    fun setOnItemDeleted(onItemDeleted: ((coordinate: Int) -> Boolean)?)
}
