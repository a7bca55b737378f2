/*
 * Turns the device's download list into on-demand menu entries for the car browser.
 * provideMenuItems asks the download controller for the list asynchronously. On success, loadItems
 * rebuilds the shared menuItems buffer with one entry per download, each combining mapped
 * metadata, the saved on-demand position and the current download state. It then hands the same
 * downloads to the auto play queue and sends a copy of the entries to the callback. On failure
 * only the callback's onError is called.
 */
package com.quarator.sounds.auto.menus.providers

import android.content.res.Resources
import app.automotive.browser.ChildrenCallback
import app.browse.items.MediaItemSource
import app.browse.items.OnDemandMediaItem
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.download.DownloadController
import app.download.PlayableMetadataMapper
import app.image3.ImageUrlBuilder
import app.playback3.PlaybackType
import app.playback8.DownloadAsset
import app.position.PlaybackPositionRepository
import com.quarator.sounds.auto.AutoPlayQueueService
import com.quarator.sounds.io.serialisation.JsonParser
import result.LegacyResult

/**
 * Provider for download list in auto module
 */
class DownloadItemsProvider(
    private val downloadService: DownloadController,
    private val playableMetadataAdapter: PlayableMetadataMapper,
    private val playbackPositionService: PlaybackPositionRepository,
    @Suppress("UNUSED_PARAMETER") jsonParser: JsonParser,
    private val autoPlayQueueService: AutoPlayQueueService,
    private val imageUrlService: ImageUrlBuilder
) {

    /**
     * Reused buffer that is cleared at the start of every successful load; callers only ever
     * receive a snapshot copy of it.
     */
    private val menuItems: MutableList<MediaItemSource> = mutableListOf()

    private fun addItem(download: DownloadAsset, list: MutableList<MediaItemSource>) {
        val playableMetadata = playableMetadataAdapter.toPlayableMetadata(download.downloadMetadata)
        val position =
            playbackPositionService.getPlaybackPosition(playableMetadata.id, PlaybackType.ON_DEMAND)
        // The download state is looked up by the asset's own vpid, while the position uses the id
        // of the mapped metadata.
        val downloadState = downloadService.getDownloadState(download.vpid)
        list.add(
                OnDemandMediaItem(
                        ContainerItemId(ItemType.PLAYABLE_DOWNLOAD, playableMetadata.id.pidString),
                        playableMetadata,
                        position,
                        downloadState,
                        imageUrlService
                )
        )
    }

    private fun loadItems(list: List<DownloadAsset>, callback: ChildrenCallback) {
        menuItems.clear()
        list.forEach {
            addItem(it, menuItems)
        }
        // The play queue gets the raw assets in the same order as the menu entries built from
        // them.
        autoPlayQueueService.setPlayQueueItems(list)
        // toList() hands out a copy, so the next clear() of menuItems does not empty the list the
        // callback already received.
        callback.onSuccess(menuItems.toList())
    }

    /**
     * resources and moduleId are not used here; the result always arrives later through the
     * callback.
     */
    fun provideMenuItems(resources: Resources, moduleId: String?, callback: ChildrenCallback) {
        downloadService.fetchDownloadList { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> loadItems(result.payload, callback)
                is LegacyResult.LegacyFailure -> callback.onError()
            }
        }
    }
}
