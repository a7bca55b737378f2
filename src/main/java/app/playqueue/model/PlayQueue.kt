/*
 * Keeps an ordered list of queue items with a cursor on the current one, plus a first-in-first-out
 * list of pending user added items. next and playItem splice pending items in directly after the
 * current position, so they play before the rest of the list. previous returns a current user
 * added item to the front of the pending list. All methods share these mutable lists and the
 * index.
 */
package app.playqueue.model

import app.broadcast.ContentItem
import com.quarator.sounds.play_queue.model.PlayQueueMetadata
import com.quarator.sounds.statscore.model.ContainerContext

data class PlayQueue(
    private val _items: MutableList<PlayQueueItem> = mutableListOf(),
    private var _userAddedItemsReadyToBePlayed: MutableList<PlayQueueItem.UserAddedItem> = mutableListOf(),
    val metadata: PlayQueueMetadata = PlayQueueMetadata(null, null, false),
    private var _currentItemIndex: Int = 0,
    val containerContext: ContainerContext? = null,
    var playbackSpeed: Float = 1.0f
) {
    /**
     * Compared with the result of indexOfFirst, which returns -1 when nothing matches.
     */
    private val CURRENT_ITEM_INDEX_NOT_FOUND = -1

    val items: List<PlayQueueItem>
        get() = _items

    val userAddedItemsReadyToBePlayed: List<PlayQueueItem.UserAddedItem>
        get() = _userAddedItemsReadyToBePlayed

    val currentItemIndex: Int
        get() = _currentItemIndex

    fun addUserAddedItem(item: PlayQueueItem.UserAddedItem) {
        _userAddedItemsReadyToBePlayed.add(item)
    }

    fun getCurrentItem(): PlayQueueItem? {
        // Null when the index is past the end, such as on an empty queue with index 0.
        return if (_currentItemIndex < _items.size) _items[_currentItemIndex] else null
    }

    fun hasNext(): Boolean {
        // Pending user added items count as a next item even when the current item is the last in
        // the list.
        return _currentItemIndex < _items.size - 1 || _userAddedItemsReadyToBePlayed.isNotEmpty()
    }

    fun hasPrevious(): Boolean {
        return _items.isNotEmpty() && _currentItemIndex > 0
    }

    /**
     * Inserts all pending user added items directly after the current item.
     */
    private fun moveAllUserAddedItemsIntoItems() {
        _items.addAll(_currentItemIndex + 1, _userAddedItemsReadyToBePlayed)
        _userAddedItemsReadyToBePlayed = mutableListOf()
    }

    /**
     * Inserts the pending user added items up to and including [desiredItemIndex] directly after
     * the current item, keeping the rest pending.
     */
    private fun moveUserAddedItemsIntoItemsUpTo(desiredItemIndex: Int) {
        val itemsToMove = _userAddedItemsReadyToBePlayed.subList(0, desiredItemIndex + 1)
        val remainingItems = if (desiredItemIndex < _userAddedItemsReadyToBePlayed.size - 1) {
            _userAddedItemsReadyToBePlayed.subList(desiredItemIndex + 1, _userAddedItemsReadyToBePlayed.size)
        } else {
            emptyList()
        }
        // itemsToMove is a view of the old pending list, so it is copied into _items here before
        // that field is replaced.
        _items.addAll(currentItemIndex + 1, itemsToMove)
        _userAddedItemsReadyToBePlayed = remainingItems.toMutableList()
    }

    fun playItem(newItem: ContentItem.Playable): Boolean {
        // Pending user added items are searched first, matching by metadata equality.
        val userAddedItemIndex = _userAddedItemsReadyToBePlayed.indexOfFirst { item -> item.metadata == newItem }
        if (userAddedItemIndex < 0) {
            val newItemIndex = _items.indexOfFirst { item -> item.metadata == newItem }
            if (newItemIndex == CURRENT_ITEM_INDEX_NOT_FOUND) {
                return false
            }
            if (newItemIndex == _currentItemIndex) {
                return true
            }
            val userAddedItemCount = _userAddedItemsReadyToBePlayed.size
            moveAllUserAddedItemsIntoItems()
            // Only items after the current one are shifted by the inserted user added items
            _currentItemIndex = if (newItemIndex > _currentItemIndex) {
                // For example, with current index 1, two pending items and the match at 3, the
                // match sits at 5 after the insert.
                newItemIndex + userAddedItemCount
            } else {
                newItemIndex
            }
            return true
        }
        moveUserAddedItemsIntoItemsUpTo(userAddedItemIndex)
        // Example: current index 2 and a match at pending index 1 move two items to 3 and 4, so
        // the index becomes 4, the match.
        _currentItemIndex += userAddedItemIndex + 1
        return true
    }

    fun next(): PlayQueueItem? {
        if (!hasNext()) {
            return null
        }

        // The oldest pending item is placed right after the current one, which the increment then
        // lands on.
        if (_userAddedItemsReadyToBePlayed.isNotEmpty()) {
            val nextUserAddedItem = _userAddedItemsReadyToBePlayed.removeAt(0)
            _items.add(_currentItemIndex + 1, nextUserAddedItem)
        }
        _currentItemIndex += 1
        return _items[currentItemIndex]
    }

    fun previous(): PlayQueueItem? {
        if (!hasPrevious()) return null
        val currentItem = _items[currentItemIndex]
        // A user added item goes back to the front of the pending user added items
        if (currentItem is PlayQueueItem.UserAddedItem) {
            _items.removeAt(_currentItemIndex)
            _userAddedItemsReadyToBePlayed.add(0, currentItem)
        }
        _currentItemIndex -= 1
        return _items[currentItemIndex]
    }

    companion object
}
