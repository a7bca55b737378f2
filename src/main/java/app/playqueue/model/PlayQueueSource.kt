package app.playqueue.model

import app.broadcast.ContainerId2
import app.broadcast.ContentItem
import result.Result2

/**
 * Failures come back as the error side of Result2 rather than being thrown.
 */
interface PlayQueueSource {
    suspend fun fetchContainerItems(containerId: ContainerId2): Result2<List<ContentItem.Playable>, Exception>
    suspend fun fetchProgrammeItems(pid: String): Result2<List<ContentItem.Playable>, Exception>
}
