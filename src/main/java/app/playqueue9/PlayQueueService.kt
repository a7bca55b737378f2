/*
 * Owns the one in-memory play queue and keeps it mirrored into the PlayQueueHolder. Most public
 * mutators fire queueRequested first, then change the queue, then persist it and fire
 * queueStateChanged and queueSaved. The speed setter and the title update skip queueRequested. Of
 * the mutators, only replacePlayQueue also fires queueUpdated. A sign-out completion event wipes
 * both the stored and the in-memory queue. The read-only properties are live views recomputed from
 * the current queue on every access.
 */
package app.playqueue9

import app.broadcast.ContentItem
import app.errors2.NullResultException
import app.observers.ChangeEmitter
import app.observers.ChangeNotifier
import app.playqueue.model.PlayQueue
import app.playqueue.model.PlayQueueHolder
import app.playqueue.model.PlayQueueItem
import app.playqueue.model.PlayQueueListenerRegistry
import com.quarator.sounds.play_queue.model.PlayQueueMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import result.LegacyResult

class PlayQueueService(
    private val playQueuePersistenceService: PlayQueueHolder,
    signedOutEventDispatcher: PlayQueueListenerRegistry
) {
    companion object
    
    /**
     * Starts from whatever the holder already stores, or from an empty queue when it has none.
     */
    private var playQueue: PlayQueue = playQueuePersistenceService.playQueue ?: PlayQueue()
    
    val queueUpdated: ChangeEmitter<Unit> = ChangeNotifier<Unit>()
    val queueStateChanged = ChangeNotifier<Unit>()
    val queueRequested = ChangeNotifier<Unit>()
    val queueSaved = ChangeNotifier<Unit>()

    init {
        // Clearing on sign-out resets the holder and swaps in an empty queue, but fires no
        // notifier, so observers are not told.
        signedOutEventDispatcher.addCompletionListener {
            clearPlayQueue()
        }
    }

    val containerContext: ContainerContext?
        get() = playQueue.containerContext
    val currentIndex: Int
        get() = playQueue.currentItemIndex
    val currentItem: ContentItem.Playable?
        get() = playQueue.getCurrentItem()?.metadata
    val playQueueMetadata: PlayQueueMetadata
        get() = playQueue.metadata
    val queueItems: List<ContentItem.Playable>
        get() = playQueue.items.map { it.metadata }
    val volume: Float
        get() = playQueue.playbackSpeed
    val unplayedItems: List<ContentItem.Playable>
        get() = playQueue.userAddedItemsReadyToBePlayed.map { it.metadata }
    val hasNext: Boolean
        get() = playQueue.hasNext()
    val isRepeatEnabled: Boolean
        get() = playQueue.hasPrevious()
    val isCurrentQueueCurated: Boolean
        get() = playQueue.metadata.isCurated

    private fun clearPlayQueue() {
        playQueuePersistenceService.reset()
        playQueue = PlayQueue()
    }

    /**
     * Persists and fires only queueSaved; queueStateChanged is not fired for this kind of change.
     */
    private fun notifyVolumeChanged() {
        persistPlayQueue()
        queueSaved.notifyListeners(Unit)
    }

    private fun notifyPlayQueueChanged() {
        persistPlayQueue()
        queueStateChanged.notifyListeners(Unit)
        queueSaved.notifyListeners(Unit)
    }

    private fun persistPlayQueue() {
        playQueuePersistenceService.playQueue = playQueue
    }

    /**
     * Returns a queue without the item, keeping the current item pointed at. Example: items
     * [a,b,c,d], current 2 (c). Removing index 0 gives [b,c,d] with current 1, still c. Removing 3
     * gives [a,b,c], current unchanged. Negative indexes, the current index and indexes at or past
     * items.size return the queue as it is.
     */
    private fun removeItemAt(itemIndex: Int): PlayQueue {
        return when {
            itemIndex < 0 -> playQueue //ignore this case.
            itemIndex < playQueue.currentItemIndex -> {
                val newItems = playQueue.items.toMutableList().apply { removeAt(itemIndex) }
                playQueue.copy(
                    _items = newItems,
                    _currentItemIndex = playQueue.currentItemIndex - 1
                )
            }
            itemIndex == currentIndex -> {
                playQueue // the current item is never removed
            }
            itemIndex < playQueue.items.size -> {
                val newItems = playQueue.items.toMutableList().apply { removeAt(itemIndex) }
                playQueue.copy(
                    _items = newItems
                )
            }
            else -> playQueue
        }
    }

    fun replaceQueueItems(newMyQueueSectionItemsMetadata: List<ContentItem.Playable>, newMoreEpisodesMetadata: List<ContentItem.Playable>) {
        queueRequested.notifyListeners(Unit)
        val newMyQueueSectionItems = newMyQueueSectionItemsMetadata.map { PlayQueueItem.UserAddedItem(it) }
        // Keeps history up to and including the current item, then appends the new more-episodes
        // items. Example: current 2 of 5 items keeps the first 3. The user-added list is replaced
        // outright, not merged.
        val newItems = playQueue.items.subList(0, currentIndex + 1) + newMoreEpisodesMetadata.map { PlayQueueItem.MoreEpisodesItem(it) }
        playQueue = playQueue.copy(
            _items = newItems.toMutableList(),
            _userAddedItemsReadyToBePlayed = newMyQueueSectionItems.toMutableList()
        )
        notifyPlayQueueChanged()
    }

    fun addPlayableToQueue(playableMetadata: ContentItem.Playable): LegacyResult<Unit> {
        queueRequested.notifyListeners(Unit)
        // The index spans items followed by unplayed user-added items. So any match among the
        // unplayed items lands at or beyond items.size, which is past currentIndex, and takes the
        // failure branch.
        val allItems = queueItems + unplayedItems
        val itemIndex = allItems.indexOfFirst { it.id == playableMetadata.id }
        // Example with currentIndex 3. A match at 5 (current or later) fails with
        // NullResultException. A match at 1 is removed, moving current to 2, and then re-added as
        // user-added. No match (-1) is simply added.
        return when {
            itemIndex >= currentIndex ->
                LegacyResult.LegacyFailure(NullResultException)
            itemIndex != -1 -> {
                playQueue = removeItemAt(itemIndex)
                playQueue.addUserAddedItem(PlayQueueItem.UserAddedItem(playableMetadata))
                notifyPlayQueueChanged()
                LegacyResult.LegacySuccess(Unit)
            }
            else -> {
                playQueue.addUserAddedItem(PlayQueueItem.UserAddedItem(playableMetadata))
                notifyPlayQueueChanged()
                LegacyResult.LegacySuccess(Unit)
            }
        }
    }

    fun replacePlayQueue(newPlayQueue: PlayQueue) {
        // Order: queueRequested fires before the swap. queueUpdated fires after the swap but
        // before persisting. queueStateChanged and queueSaved fire only once the new queue is
        // stored.
        queueRequested.notifyListeners(Unit)
        this.playQueue = newPlayQueue
        queueUpdated.notifyListeners(Unit)
        notifyPlayQueueChanged()
    }

    fun removeItem(metadata: ContentItem.Playable) {
        queueRequested.notifyListeners(Unit)
        if (playQueue.playItem(metadata)) {
            notifyPlayQueueChanged()
        }
    }

    fun skipToPreviousItem(): ContentItem.Playable? {
        queueRequested.notifyListeners(Unit)
        val item = playQueue.next()?.metadata
        notifyPlayQueueChanged()
        return item
    }

    fun skipToNextItem(): ContentItem.Playable? {
        queueRequested.notifyListeners(Unit)
        val item = playQueue.previous()?.metadata
        notifyPlayQueueChanged()
        return item
    }

    /**
     * Only the queue's title changes; its items and position stay as they are.
     */
    fun updateContainerTitle(title: String?) {
        // Unlike the other mutators, this does not fire queueRequested beforehand.
        playQueue = playQueue.copy(metadata = playQueue.metadata.copy(title = title))
        notifyPlayQueueChanged()
    }

    fun setVolume(value: Float) {
        // Mutates the current queue object in place rather than copying it, then persists that
        // same object.
        playQueue.playbackSpeed = value
        notifyVolumeChanged()
    }
}
