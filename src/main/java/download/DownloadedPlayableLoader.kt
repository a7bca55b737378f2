package download

import app.common2.CallbackAwaiter
import app.download.DownloadController
import app.download7.PlayableLookup
import app.download8.EpisodeDetailException
import app.mapping.PlayableMapper
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.playable.ImageFileUri
import app.playable.Playable
import app.playback8.DownloadAsset
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.metadata.model.FileSystemUri
import result.LegacyResult
import result.Result2

class DownloadedPlayableLoader(
    private val downloadService: DownloadController,
    private val metadataAdapter: PlayableMetadataMapper
) : PlayableLookup {

    private fun FileSystemUri.toFileReference(): app.playable.ImageFileUri = ImageFileUri(uri.toString())

    private fun DownloadMetadata.toPlayable(): Playable {
        val metadata = app.download.PlayableMetadataMapper().toPlayableMetadata(this)
        val contentItemPlayable = metadataAdapter.toPlayableModel(metadata)
        return PlayableMapper.toDomainPlayable(contentItemPlayable, emptyList())
    }

    override suspend fun lookupPlayable(pid: String): Result2<Playable, EpisodeDetailException> {
        val result: LegacyResult<List<DownloadAsset>> =
            CallbackAwaiter.awaitCallback { downloadService.fetchDownloadList(it) }

        return when (result) {
            is LegacyResult.LegacySuccess -> {
                // If several assets share the pid, the first in list order wins. An empty list
                // falls through to the failure branch.
                val asset = result.payload.firstOrNull { it.downloadMetadata.id.pidString == pid }
                if (asset != null) {
                    val playable = asset.downloadMetadata.toPlayable()
                    // This may be null, in which case the copy's downloadedImageFileUri is null as
                    // well.
                    val uri = asset.imageAssetFileSystemUri
                    Result2.Success (
                        playable.copy(
                            downloadedImageFileUri = uri?.toFileReference()
                        )
                    )
                } else {
                    Result2.Failure(EpisodeDetailException.TimeoutError)
                }
            }

            is LegacyResult.LegacyFailure -> {
                // The cause from the controller is wrapped as it is rather than mapped to a
                // specific error.
                Result2.Failure(EpisodeDetailException.WrappedException(result.cause))
            }
        }
    }
}
