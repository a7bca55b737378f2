/*
 * Fetches the list at the remote config's inCarRecommendationsPath and delivers every entry as an
 * on-demand media item. Each item is enriched with its saved playback position and download state.
 * A failed load calls onError.
 */
package app.browse

import android.content.res.Resources
import app.automotive.browser.ChildrenCallback
import app.browse.items.OnDemandMediaItem
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.displayable.loader.DisplayableListLoader
import app.download.DownloadController
import app.image3.ImageUrlBuilder
import app.nowplaying3.PlayableDefinitionMapper
import app.playback3.PlaybackType
import app.position.PlaybackPositionRepository
import app.theme3.RmsPath
import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.PlayableDefinition
import result.LegacyResult

class RecommendationLoader(
    private val displayableListService: DisplayableListLoader,
    private val playbackPositionService: PlaybackPositionRepository,
    private val downloadService: DownloadController,
    private val imageUrlService: ImageUrlBuilder,
    private val rmsConfig: RemoteRmsConfig,
    private val playableMetadataAdapter: PlayableDefinitionMapper
) {
    private fun buildItems(result: DisplayableList, callback: ChildrenCallback) {
        // Each entry is expected to be a PlayableDefinition; any other type fails the cast with
        // ClassCastException. Output order and count match the input list.
        val items = result.data.map { playable ->
            val metadata = playableMetadataAdapter.map(playable as PlayableDefinition)
            val playbackPosition = playbackPositionService.getPlaybackPosition(metadata.id, PlaybackType.ON_DEMAND)
            val downloadState = downloadService.getDownloadState(metadata.id.vpid)
            // Unlike the home module loader, no group title is passed, and live playables are not
            // split out: every entry becomes an OnDemandMediaItem.
            OnDemandMediaItem(ContainerItemId(ItemType.PLAYABLE_ITEM, metadata.id.pidString), metadata, playbackPosition, downloadState, imageUrlService)
        }
        callback.onSuccess(items)
    }

    fun loadItems(
        resources: Resources,
        parentUniqueId: String?,
        callback: ChildrenCallback
    ) {
        displayableListService.load(RmsPath(rmsConfig.inCarRecommendationsPath), null) {
            when (it) {
                is LegacyResult.LegacySuccess -> {
                    buildItems(it.payload, callback)
                }
                is LegacyResult.LegacyFailure -> callback.onError()
            }
        }
    }
}
