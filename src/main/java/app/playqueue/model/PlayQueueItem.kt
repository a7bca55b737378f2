/*
 * Wraps playable content in a queue item, either MoreEpisodesItem or UserAddedItem, which
 * PlayQueue treats differently.
 */
package app.playqueue.model

import app.broadcast.ContentItem

sealed class PlayQueueItem(open val metadata: ContentItem.Playable){
    data class MoreEpisodesItem(override val metadata: ContentItem.Playable): PlayQueueItem(metadata)

    data class UserAddedItem(override val metadata: ContentItem.Playable): PlayQueueItem(metadata)
}
