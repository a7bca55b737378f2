package com.quarator.sounds.auto.menus.providers

import android.content.res.Resources
import android.net.Uri
import com.quarator.sounds.auto.AutoPlayQueueService
import com.quarator.sounds.auto.MenuCallback
import com.quarator.sounds.auto.menus.AutoMenuItemDataService
import com.quarator.sounds.auto.menus.items.ContainerIdFactory
import com.quarator.sounds.auto.menus.items.LiveMenuItem
import com.quarator.sounds.auto.menus.items.MenuItem2
import com.quarator.sounds.auto.menus.items.PlayableMenuItem
import com.quarator.sounds.auto.menus.display.DefaultTitleProvider
import com.quarator.sounds.auto.menus.display.TitleProvider
import com.quarator.sounds.downloads.DownloadService
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.position.PositionType
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.DisplayableListService
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.ui.viewcontroller.galridor.GalriDorMenuItem
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.ImageUrlUtils
import com.quarator.sounds.util.Success
import com.quarator.sounds.images.ImageUrlService

/**
 * Provider for non-downloads module in auto
 */
class ModuleItemsProvider(
    private val displayableListService: DisplayableListService,
    private val playbackPositionService: PlaybackPositionService,
    private val downloadService: DownloadService,
    private val autoMenuItemService: AutoMenuItemDataService,
    private val jsonParser: JsonParser,
    private val playableAdapter: MetadataSource,
    private val autoPlayQueueService: AutoPlayQueueService,
    private val imageUrlService: ImageUrlService,
    private val titleProvider: TitleProvider = DefaultTitleProvider()
) {

    private val menuItems = mutableListOf<MenuItem2>()

    private fun addContainer(definition: ContainerDefinition, list: MutableList<MenuItem2>) {
        val containerId = ContainerId(definition.id, definition.urn)
        // If any step yields null, the item is still added, just with a null image Uri.
        val url = ImageUrlUtils.toUrl(definition.imageUrl)?.let {
            imageUrlService.getSizedImage(it, 276)
        }?.let {
            Uri.parse(it.url.toString())
        }

        // A missing secondary title becomes an empty string.
        list.add(
                ContainerIdFactory(
                        containerId,
                        definition.titles.primary,
                        definition.titles.secondary ?: "",
                        url
                )
        )
    }

    private fun addPlayable(definition: PlayableDefinition, list: MutableList<MenuItem2>) {
        val playableMetadata = toMetadata(definition)
        // Live items get no resume position or download state; only on-demand items look these up.
        val item = if (playableMetadata.isLive) {
            LiveMenuItem(
                    playableMetadata.id,
                    playableMetadata,
                    jsonParser,
                    imageUrlService
            )
        } else {
            val position =
                playbackPositionService.getPosition(playableMetadata.id, PositionType.ON_DEMAND)
            val downloadState = downloadService.getDownloadState(playableMetadata.id.vpid)
            val menuItem = PlayableMenuItem(
                    playableMetadata.id,
                    playableMetadata,
                    jsonParser,
                    position,
                    downloadState,
                    imageUrlService
            )

            // Only on-demand items get the title provider; live items keep their own title
            // handling.
            menuItem.setTitleProvider(titleProvider)
            menuItem
        }

        list.add(item)
    }

    private fun toMetadata(definition: PlayableDefinition): PlayableMetadata {
        return playableAdapter.getMetadata(definition)
    }

    private fun populateItems(list: DisplayableList, callback: MenuCallback, moduleId: String?) {
        menuItems.clear()

        // Entries that are neither playables nor containers are skipped, so the menu can be
        // shorter than list.data.
        list.data.forEach {
            if (it is PlayableDefinition) {
                addPlayable(it, menuItems)
            } else if (it is ContainerDefinition) {
                addContainer(it, menuItems)
            }
        }

        // Only the favourites module fills the play queue, and only with its playables, not its
        // containers. Other modules leave the queue as it was.
        if (moduleId == GalriDorMenuItem.FAVOURITES.moduleId) {
            autoPlayQueueService.setPlayQueueItems(list.data.filterIsInstance<PlayableDefinition>())
        }

        callback.onItemsLoaded(menuItems.toList())
    }

    private fun populateFromList(displayables: List<Displayable>, callback: MenuCallback, moduleId: String?) {
        // Wraps locally held displayables so they go through the same path as a network result.
        // The size argument equals the item count.
        val list = DisplayableList(
                displayables,
                displayables.size,
                0,
                0
        )

        populateItems(list, callback, moduleId)
    }

    private fun provideFromNetwork(url: String, callback: MenuCallback, parentUniqueId: String?) {
        val request = RmsRequest(url)
        // The module id is passed on as parentUniqueId, so the favourites check in populateItems
        // also applies to network results.
        displayableListService.load(request, null) {
            when (it) {
                is Success -> populateItems(it.value, callback, parentUniqueId)
                is Failure -> callback.onError()
            }
        }
    }

    fun provideMenuItems(resources: Resources, moduleId: String?, callback: MenuCallback) {
        // Lookup order is held displayables first, then the module data's url, then a url looked
        // up by id. A null moduleId skips all of these.
        val moduleData = moduleId?.let { autoMenuItemService.getMenuData(it) }
        val displayables = moduleData?.displayables

        if (displayables != null) {
            populateFromList(displayables, callback, moduleId)
            // Returning here avoids also loading from the network.
            return
        }

        val url = moduleData?.url ?: moduleId?.let { autoMenuItemService.getUrl(it) }

        if (url != null) {
            provideFromNetwork(url, callback, moduleId)
        } else {
            // Having nothing to load gives an empty menu, not onError.
            callback.onItemsLoaded(emptyList())
        }
    }
}
