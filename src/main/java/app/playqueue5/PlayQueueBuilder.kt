/*
 * Builds PlayQueue instances along two paths: around one playable plus its related programme items
 * fetched from a PlayQueueSource, or from a caller-supplied list with a chosen start item. Both
 * paths take the current user-added items from the injected provider, drop any whose programme id
 * already appears among the queue items, and pass the rest on as the items ready to be played. The
 * provider is called on each build, so every queue reflects the user-added items at that moment.
 */
package app.playqueue5

import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.playqueue.model.PlayQueue
import app.playqueue.model.PlayQueueItem
import app.playqueue.model.PlayQueueSource
import com.quarator.sounds.play_queue.model.PlayQueueMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import result.Result2

class PlayQueueBuilder(
    private val currentPlayQueueUserAddedItemsProvider: () -> List<PlayQueueItem.UserAddedItem>,
    private val playQueueFetcher: PlayQueueSource
) {
    /**
     * Works on a copy of the provider's list, and removeIf drops the entries the filter rejects;
     * for example, queue ids [a, b] with user-added ids [b, c] leave only c.
     */
    private fun removeAlreadyQueued(queue: List<PlayQueueItem>): MutableList<PlayQueueItem.UserAddedItem> {
        val userAddedItems = currentPlayQueueUserAddedItemsProvider().toMutableList()

        val filter = UserAddedItemFilter(queue.map { item -> item.metadata.id })
        userAddedItems.removeIf { !filter(it) }
        return userAddedItems
    }

    /**
     * Keeps a user-added item only when its id is absent from the given queue ids; each check is a
     * linear scan of that list.
     */
    private class UserAddedItemFilter(
        val itemIds: List<ProgrammeId>
    ) : (PlayQueueItem.UserAddedItem) -> Boolean {
        override fun invoke(item: PlayQueueItem.UserAddedItem): Boolean {
            return item.metadata.id !in itemIds
        }
    }

    // A failed fetch yields no related items.
    private suspend fun fetchRelatedItems(item: ContentItem.Playable) =
        when (val result = playQueueFetcher.fetchProgrammeItems(item.id.pid.value)) {
            is Result2.Success -> result.payload.map { PlayQueueItem.MoreEpisodesItem(it) }
            is Result2.Failure -> emptyList()
        }

    suspend fun buildPlayQueue(
        item: ContentItem.Playable,
        parentContainerContext: ContainerContext?
    ): PlayQueue {
        // An error from the source gives an empty list, so the queue then holds just the chosen
        // item.
        val relatedPlayables = fetchRelatedItems(item)

        // The chosen item always comes first, followed by the fetched related items in the order
        // the source returned them.
        val allPlayableItems = mutableListOf<PlayQueueItem>(
            PlayQueueItem.MoreEpisodesItem(item)
        ).also {
            it.addAll(relatedPlayables)
        }

        val userAddedItems = removeAlreadyQueued(allPlayableItems)
        return PlayQueue(
            _items = allPlayableItems,
            _userAddedItemsReadyToBePlayed = userAddedItems,
            metadata = PlayQueueMetadata(null, null, false),
            containerContext = parentContainerContext
        )
    }

    fun createPlayQueue(
        items: List<ContentItem.Playable>,
        playableIdToStart: ProgrammeId?,
        playQueueMetadata: PlayQueueMetadata?,
        parentContainerContext: ContainerContext?
    ): PlayQueue {
        // Finds the start position by identity match. No match, or an empty list, falls back to
        // index 0; for example, ids [x, y, z] with start y give 1, and with start w give 0.
        val itemToStartIndex = items.indexOfFirst { it.id.sameIdentity(playableIdToStart) }
            .let {
                if (it == -1) 0 else it
            }
        // The list is typed as the base PlayQueueItem so it fits both the queue's items and
        // removeAlreadyQueued.
        val manualItems = items.map { PlayQueueItem.MoreEpisodesItem(it) }.toMutableList<PlayQueueItem>()
        val userAddedItems = removeAlreadyQueued(manualItems)
        return PlayQueue(
            _items = manualItems,
            _userAddedItemsReadyToBePlayed = userAddedItems,
            metadata = playQueueMetadata ?: PlayQueueMetadata(null, null, false),
            _currentItemIndex = itemToStartIndex,
            containerContext = parentContainerContext
        )
    }
}
