/*
 * Wraps one playable item in a non-curated play queue with no container id or title, keeping the
 * caller's container context; no start index is passed, so PlayQueue's own default applies.
 */
package app.playqueue8

import app.broadcast.ContentItem
import app.playqueue.model.PlayQueue
import app.playqueue.model.PlayQueueItem
import com.quarator.sounds.play_queue.model.PlayQueueMetadata
import com.quarator.sounds.statscore.model.ContainerContext

object SinglePlayQueueFactory {

    fun createSingleItemQueue(
        item: ContentItem.Playable,
        parentContainerContext: ContainerContext?,
    ) = PlayQueue(
        _items = mutableListOf(PlayQueueItem.MoreEpisodesItem(item)),
        _userAddedItemsReadyToBePlayed = mutableListOf(),
        metadata = PlayQueueMetadata(
            containerId = null,
            title = null,
            isCurated = false,
        ),
        containerContext = parentContainerContext,
    )
}
