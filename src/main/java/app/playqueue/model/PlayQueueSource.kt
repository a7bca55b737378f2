/*
 * Suspending fetches of playable content lists for a container id or a pid, each returning the
 * list or an Exception.
 */
package app.playqueue.model

import app.broadcast.BroadcastContainerId
import app.broadcast.ContentItem
import result.Result2

interface PlayQueueSource {
    suspend fun fetchContainerItems(containerId: BroadcastContainerId): Result2<List<ContentItem.Playable>, Exception>
    suspend fun fetchProgrammeItems(pid: String): Result2<List<ContentItem.Playable>, Exception>
}
