/*
 * Lists downloaded playables as browse children. It asks DownloadItemsProvider for their metadata
 * and wraps each one in an OnDemandMediaItem. Each item carries its saved playback position and
 * download state and is keyed by PLAYABLE_DOWNLOAD with its pid. A provider failure becomes
 * callback.onError.
 */
package app.browse

import android.content.res.Resources
import app.automotive.browser.ChildrenCallback
import app.browse.items.MediaItemSource
import app.browse.items.OnDemandMediaItem
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.download.DownloadController
import app.image3.ImageUrlBuilder
import app.playback3.PlaybackType
import app.position.PlaybackPositionRepository
import com.quarator.sounds.legacymetadata.PlayableMetadata
import result.LegacyResult

class DownloadItemsLoader(
    private val downloadItemsProvider: DownloadItemsProvider,
    private val downloadService: DownloadController,
    private val playbackPositionService: PlaybackPositionRepository,
    private val imageUrlService: ImageUrlBuilder
) {

    /**
     * Position and download state are read at build time, so each call reflects their current
     * values.
     */
    private fun createDownloadItem(metadata: PlayableMetadata): OnDemandMediaItem {
        val playbackPosition =
            playbackPositionService.getPlaybackPosition(
                metadata.id,
                PlaybackType.ON_DEMAND
            )
        val downloadState = downloadService.getDownloadState(metadata.id.vpid)
        return OnDemandMediaItem(
            ContainerItemId(ItemType.PLAYABLE_DOWNLOAD, metadata.id.pidString),
            metadata,
            playbackPosition,
            downloadState,
            imageUrlService
        )
    }

    fun loadDownloadItems(resources: Resources, parentUniqueId: String?, callback: ChildrenCallback) {
        downloadItemsProvider.loadPlayableMetadata { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    // Order follows the provider's list; an empty download list gives an empty
                    // success.
                    val downloadMediaItems: List<MediaItemSource> = result.payload.map(::createDownloadItem)
                    callback.onSuccess(downloadMediaItems)
                }
                is LegacyResult.LegacyFailure -> {
                    callback.onError()
                }
            }
        }
    }

}
