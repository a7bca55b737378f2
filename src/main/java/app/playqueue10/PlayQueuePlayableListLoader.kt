/*
 * Exposes the legacy playable fetchers as a PlayQueueSource. Container items come from the
 * curation playlist repository after the broadcast container id is mapped to its legacy form, and
 * programme items come from PlayQueueListFetcher by pid. Both paths end in convertMetadataResult,
 * which turns a LegacyResult of PlayableMetadata into a Result2 of ContentItem.Playable.
 */
package app.playqueue10

import app.broadcast.BroadcastContainerId
import app.broadcast.ContentItem
import app.curation.CurationPlaylistRepository
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.playqueue.model.PlayQueueSource
import com.quarator.sounds.legacymetadata.PlayableMetadata
import result.LegacyResult
import result.Result2

// Adapter to use legacy playable metadata services in PlayQueue
class PlayQueuePlayableListLoader(
    private val playQueuePlayableListService: PlayQueueListFetcher,
    private val curationPlayablesService: CurationPlaylistRepository,
    private val legacyPlayableMetadataAdapter: PlayableMetadataMapper,
    private val legacyContainerIdAdapter: LegacyContainerIdMapper
) : PlayQueueSource {

    private fun convertMetadataResult(result: LegacyResult<List<PlayableMetadata>>): Result2<List<ContentItem.Playable>, Exception> {
        return when (result) {
            is LegacyResult.LegacySuccess -> {
                // Each item is converted one-to-one in order, so an empty payload gives a Success
                // holding an empty list rather than a Failure.
                val convertedItems = result.payload.map { playableMetadata ->
                    legacyPlayableMetadataAdapter.toPlayableModel(playableMetadata)
                }
                Result2.Success(convertedItems)
            }
            is LegacyResult.LegacyFailure -> Result2.Failure(result.cause)
        }
    }

    override suspend fun fetchContainerItems(containerId: BroadcastContainerId): Result2<List<ContentItem.Playable>, Exception> {
        // The id is converted before the fetch, so the repository only ever receives the legacy
        // form.
        val legacyContainerId = legacyContainerIdAdapter.toLegacyContainerId(containerId)
        return convertMetadataResult(curationPlayablesService.fetchCurationPlayables(legacyContainerId))
    }

    override suspend fun fetchProgrammeItems(pid: String): Result2<List<ContentItem.Playable>, Exception> {
        // This path involves no id mapping; the pid goes straight to the fetcher.
        return convertMetadataResult(playQueuePlayableListService.fetchPlayQueue(pid))
    }
}
