/*
 * Builds car menu entries for a module other than downloads. provideMenuItems first uses
 * displayables already kept in the MenuItemStore under moduleId. Failing that, it takes a URL from
 * the stored item or from a store lookup and loads a DisplayableList over the network. With
 * neither, it reports an empty list. populateItems turns playables into live or on-demand entries
 * and containers into browsable container entries, and for the favourites module it also replaces
 * the auto play queue. Every path shares the menuItems buffer and ends in one callback call.
 */
package com.quarator.sounds.auto.menus.providers

import android.content.res.Resources
import android.net.Uri
import app.automotive.browser.ChildrenCallback
import app.browse.items.ContainerMediaItem
import app.browse.items.LiveMediaItem
import app.browse.items.MediaItemSource
import app.browse.items.OnDemandMediaItem
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.browse.menu.MenuItemStore
import app.browse.module.SecondaryTitleSelector
import app.browse.module.TitleSelector
import app.common2.ArtworkUrls
import app.displayable.loader.DisplayableListLoader
import app.download.DownloadController
import app.image3.ImageUrlBuilder
import app.json.JsonCodec
import app.nowplaying3.PlayableDefinitionMapper
import app.playback3.PlaybackType
import app.position.PlaybackPositionRepository
import app.theme3.RmsPath
import com.quarator.sounds.auto.AutoPlayQueueService
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.ui.viewcontroller.galridor.GalriDorMenuItem
import result.LegacyResult

/**
 * Provider for non-downloads module in auto
 */
class ModuleItemsProvider(
    private val displayableListService: DisplayableListLoader,
    private val playbackPositionService: PlaybackPositionRepository,
    private val downloadService: DownloadController,
    private val autoMenuItemService: MenuItemStore,
    private val jsonParser: JsonCodec,
    private val playableAdapter: PlayableDefinitionMapper,
    private val autoPlayQueueService: AutoPlayQueueService,
    private val imageUrlService: ImageUrlBuilder,
    private val titleProvider: TitleSelector = SecondaryTitleSelector()
) {

    /**
     * Shared working buffer, cleared at the start of each populateItems run.
     */
    private val menuItems = mutableListOf<MediaItemSource>()

    /**
     * Artwork is resolved in three steps: a URL from the image field, resized to 276, then parsed
     * into a Uri. A null at any step leaves the entry without artwork. A missing secondary title
     * becomes an empty string.
     */
    private fun addContainer(definition: ContainerDefinition, list: MutableList<MediaItemSource>) {
        val containerId = ContainerId(definition.id, definition.urn)
        val url = ArtworkUrls.toUrl(definition.imageUrl)?.let {
            imageUrlService.withSize(it, 276)?.url
        }?.let {
            Uri.parse(it.toString())
        }

        list.add(
                ContainerMediaItem(
                        containerId,
                        definition.titles.primary,
                        definition.titles.secondary ?: "",
                        url
                )
        )
    }

    private fun addPlayable(definition: PlayableDefinition, list: MutableList<MediaItemSource>) {
        val playableMetadata = toMetadata(definition)
        // Live items skip the position and download-state lookups and are keyed by the vpid
        // string. On-demand items are keyed by pidString.
        val item = if (playableMetadata.isLive) {
            LiveMediaItem(
                    ContainerItemId(ItemType.PLAYABLE_ITEM_LIVE, playableMetadata.id.vpid.stringValue),
                    playableMetadata,
                    jsonParser,
                    imageUrlService
            )
        } else {
            val position =
                playbackPositionService.getPlaybackPosition(playableMetadata.id, PlaybackType.ON_DEMAND)
            val downloadState = downloadService.getDownloadState(playableMetadata.id.vpid)
            val menuItem = OnDemandMediaItem(
                    ContainerItemId(ItemType.PLAYABLE_ITEM, playableMetadata.id.pidString),
                    playableMetadata,
                    position,
                    downloadState,
                    imageUrlService
            )

            // Only on-demand entries get the title formatter, which is SecondaryTitleSelector
            // unless another is injected.
            menuItem.metadataFormatter = titleProvider
            menuItem
        }

        list.add(item)
    }

    private fun toMetadata(definition: PlayableDefinition): PlayableMetadata {
        return playableAdapter.map(definition)
    }

    private fun populateItems(list: DisplayableList, callback: ChildrenCallback, moduleId: String?) {
        menuItems.clear()

        // Source order is kept; displayables that are neither playables nor containers produce no
        // entry.
        list.data.forEach {
            if (it is PlayableDefinition) {
                addPlayable(it, menuItems)
            } else if (it is ContainerDefinition) {
                addContainer(it, menuItems)
            }
        }

        // Only the favourites module replaces the play queue, and only with its playables; other
        // modules leave the queue as it was.
        if (moduleId == GalriDorMenuItem.FAVOURITES.moduleId) {
            autoPlayQueueService.setPlayQueueItems(list.data.filterIsInstance<PlayableDefinition>())
        }

        // A copy is passed so later clears of menuItems do not affect the delivered list.
        callback.onSuccess(menuItems.toList())
    }

    private fun populateFromList(displayables: List<Displayable>, callback: ChildrenCallback, moduleId: String?) {
        // Cached displayables are wrapped in a DisplayableList, so cached and network data go
        // through the same populateItems path.
        val list = DisplayableList(
                displayables,
                displayables.size,
                0,
                0
        )

        populateItems(list, callback, moduleId)
    }

    private fun provideFromNetwork(url: String, callback: ChildrenCallback, parentUniqueId: String?) {
        val request = RmsPath(url)
        // Failures end in onError, and no entries are built.
        displayableListService.load(request, null) {
            when (it) {
                is LegacyResult.LegacySuccess -> populateItems(it.payload, callback, parentUniqueId)
                is LegacyResult.LegacyFailure -> callback.onError()
            }
        }
    }

    fun provideMenuItems(resources: Resources, moduleId: String?, callback: ChildrenCallback) {
        // A null moduleId makes both moduleData and the later URL null, which ends in an empty
        // success.
        val moduleData = moduleId?.let { autoMenuItemService.getMenuItem(it) }
        val displayables = moduleData?.moduleData

        if (displayables != null) {
            populateFromList(displayables, callback, moduleId)
            return
        }

        // A URI stored on the menu item takes precedence over the store's separate URL lookup.
        val url = moduleData?.uri ?: moduleId?.let { autoMenuItemService.getMenuItemUrl(it) }

        if (url != null) {
            provideFromNetwork(url, callback, moduleId)
        } else {
            // Having neither data nor a URL is reported as success with no children, not as an
            // error.
            callback.onSuccess(emptyList())
        }
    }
}
