/*
 * Builds a curated play queue for a broadcast container from its fetched items, starting at the
 * requested programme when it is present.
 */
package app.playqueue8

import app.broadcast.BroadcastContainerId
import app.broadcast.ProgrammeId
import app.playqueue.model.PlayQueue
import app.playqueue.model.PlayQueueItem
import app.playqueue.model.PlayQueueSource
import com.quarator.sounds.play_queue.model.PlayQueueMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import result.Result2

class PlayQueueRepository(
    private val playQueueFetcher: PlayQueueSource,
) {
    /**
     * A fetch failure becomes an empty list, so the queue is built with no items and the error is
     * not passed on.
     */
    private suspend fun fetchPlayQueueItems(containerId: BroadcastContainerId): List<PlayQueueItem> =
        when (val result = playQueueFetcher.fetchContainerItems(containerId)) {
            is Result2.Success -> result.payload.map { contentItem -> PlayQueueItem.MoreEpisodesItem(contentItem) }
            is Result2.Failure -> emptyList()
        }

    suspend fun loadPlayQueue(
        containerId: BroadcastContainerId,
        containerTitle: String,
        playableIdToStart: ProgrammeId?,
        parentContainerContext: ContainerContext?,
    ): PlayQueue {
        val playQueue = fetchPlayQueueItems(containerId)
        // When playableIdToStart is null or matches no item this is -1 and the queue starts at 0;
        // e.g. a match at the third item gives 2.
        val initialItemPosition = playQueue.indexOfFirst { it.metadata.id.sameIdentity(playableIdToStart) }
        return PlayQueue(
            _items = playQueue.toMutableList(),
            _userAddedItemsReadyToBePlayed = mutableListOf(),
            metadata = PlayQueueMetadata(
                containerId = containerId,
                title = containerTitle,
                isCurated = true,
            ),
            _currentItemIndex = if (initialItemPosition == -1) 0 else initialItemPosition,
            containerContext = parentContainerContext,
        )
    }
}
