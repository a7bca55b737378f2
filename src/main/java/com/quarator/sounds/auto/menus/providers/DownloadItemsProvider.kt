package com.quarator.sounds.auto.menus.providers

import android.content.res.Resources
import com.quarator.sounds.auto.AutoPlayQueueService
import com.quarator.sounds.auto.MenuCallback
import com.quarator.sounds.auto.menus.items.PlayableMenuItem
import com.quarator.sounds.downloads.Download
import com.quarator.sounds.downloads.DownloadService
import com.quarator.sounds.downloads.PlayableMetadataAdapter
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.playback.position.PositionType
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.images.ImageUrlService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success
import com.quarator.sounds.auto.menus.items.MenuItem2

/**
 * Provider for download list in auto module
 */
class DownloadItemsProvider(
    private val downloadService: DownloadService,
    private val playableMetadataAdapter: PlayableMetadataAdapter,
    private val playbackPositionService: PlaybackPositionService,
    private val jsonParser: JsonParser,
    private val autoPlayQueueService: AutoPlayQueueService,
    private val imageUrlService: ImageUrlService
) {

    /**
     * Reused across loads and cleared at the start of each one, so a menu never keeps items from
     * an earlier fetch.
     */
    private val menuItems: MutableList<MenuItem2> = mutableListOf()

    private fun addItem(download: Download, list: MutableList<MenuItem2>) {
        val position =
            playbackPositionService.getPosition(download.playable.id, PositionType.ON_DEMAND)
        val playableMetadata = playableMetadataAdapter.toMetadata(download.playable)
        val downloadState = downloadService.getDownloadState(download.vpid)
        list.add(
                PlayableMenuItem(
                        download.playable.id,
                        playableMetadata,
                        jsonParser,
                        position,
                        downloadState,
                        imageUrlService
                )
        )
    }

    private fun loadItems(list: List<Download>, callback: MenuCallback) {
        menuItems.clear()
        list.forEach {
            addItem(it, menuItems)
        }
        // The queue gets the same downloads in the same order as the menu items, so queue order
        // matches menu order.
        autoPlayQueueService.setPlayQueueItems(list)
        // A copy is handed out, so clearing menuItems on the next load leaves the list already
        // passed to the callback unchanged.
        callback.onItemsLoaded(menuItems.toList())
    }

    fun provideMenuItems(resources: Resources, moduleId: String?, callback: MenuCallback) {
        // Every call lists all downloads; resources and moduleId are not used. On failure only
        // onError is called and no items are sent.
        downloadService.fetchDownloadList { result ->
            when (result) {
                is Success -> loadItems(result.value, callback)
                is Failure -> callback.onError()
            }
        }
    }
}
