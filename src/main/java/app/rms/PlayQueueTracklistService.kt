/*
 * Builds a play queue tracklist for a programme pid. The pid is resolved to an RMS path, the
 * displayable list there is fetched, and only playable items are kept.
 */
package app.rms

import app.broadcast.ContentItem
import app.broadcast.ProgrammePid
import app.network3.PidLocationResolver
import result.Result2 as Result

class PlayQueueTracklistService(
    private val rmsDisplayableListService: DisplayableListService,
    private val rmsPlayQueuePathProvider: PidLocationResolver
) {

    suspend fun fetchPlayQueueTracklist(pid: ProgrammePid): Result<List<ContentItem.Playable>, Exception> {
        val rmsRelativePath = rmsPlayQueuePathProvider.resolveLocation(pid)
        return when (val result = rmsDisplayableListService.getDisplayableList(rmsRelativePath)) {
            is Result.Success -> Result.Success(result.payload.items.filterIsInstance<ContentItem.Playable>())
            is Result.Failure -> result
        }
    }
}
