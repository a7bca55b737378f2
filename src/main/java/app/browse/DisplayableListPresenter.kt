/*
 * Builds the browse children for a module id. loadChildItems looks up the stored menu item. If it
 * has inline module data, that data is used directly. Otherwise a uri, taken from the item or from
 * the store's url lookup, is loaded through the displayable list service; with neither, an empty
 * success is returned. populateResults turns each playable into a live or on-demand item and each
 * container into a container item, keeping list order. It also enqueues the playables when the id
 * is the favourites module.
 */
package app.browse

import android.content.res.Resources
import android.net.Uri
import app.automotive.browser.ChildrenCallback
import app.automotive.browser.PlayQueueService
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
import app.library.GalriDorTab
import app.nowplaying3.PlayableDefinitionMapper
import app.playback3.PlaybackType
import app.position.PlaybackPositionRepository
import app.theme3.RmsPath
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.PlayableDefinition
import result.LegacyResult

class DisplayableListPresenter(
    private val displayableListService: DisplayableListLoader,
    private val playbackPositionService: PlaybackPositionRepository,
    private val downloadService: DownloadController,
    private val mediaBrowserMenuItemService: MenuItemStore,
    private val jsonParser: JsonCodec,
    private val playableAdapter: PlayableDefinitionMapper,
    private val mediaBrowserPlayQueueService: PlayQueueService,
    private val imageUrlService: ImageUrlBuilder,
    private val titleProvider: TitleSelector = SecondaryTitleSelector(),
) {

    /**
     * Shared across calls: it is cleared at the start of each populate, and the callback gets a
     * toList copy, so a later call does not change a list already delivered.
     */
    private var results: MutableList<MediaItemSource> = ArrayList()

    private fun addContainerItem(containerDefinition: ContainerDefinition, results: MutableList<MediaItemSource>) {
        val containerId = ContainerId(containerDefinition.id, containerDefinition.urn)
        val urlSource = containerDefinition.imageUrl
        // Resolves artwork to a 276-sized image uri; a null from toUrl or withSize leaves uri null
        // rather than failing.
        val uri =
            ArtworkUrls.toUrl(urlSource)?.let { url ->
                imageUrlService.withSize(url, 276)?.url
            }?.let { url ->
                Uri.parse(url.toString())
            }

        // A missing secondary title becomes an empty string.
        results.add(ContainerMediaItem(
            containerId,
            containerDefinition.titles.primary,
            containerDefinition.titles.secondary ?: "",
            uri))
    }

    private fun addPlayableItem(playable: PlayableDefinition, results: MutableList<MediaItemSource>) {
        val metadata = toPlayableMetadata(playable)

        // Live items are keyed by vpid with PLAYABLE_ITEM_LIVE and get no playback position,
        // download state or title selector. On-demand items are keyed by pidString with
        // PLAYABLE_ITEM.
        if (metadata.isLive) {
            results.add(LiveMediaItem(ContainerItemId(ItemType.PLAYABLE_ITEM_LIVE, metadata.id.vpid.stringValue), metadata, jsonParser, imageUrlService))
        } else {
            val playbackPosition =
                playbackPositionService.getPlaybackPosition(
                    metadata.id,
                    PlaybackType.ON_DEMAND
                )
            val downloadState = downloadService.getDownloadState(metadata.id.vpid)

            val onDemandMediaItem = OnDemandMediaItem(
                ContainerItemId(ItemType.PLAYABLE_ITEM, metadata.id.pidString),
                metadata,
                playbackPosition,
                downloadState,
                imageUrlService
            )

            // Only on-demand items take this presenter's title selector.
            onDemandMediaItem.metadataFormatter = titleProvider
            results.add(onDemandMediaItem)
        }
    }

    private fun toPlayableMetadata(playableDefinition: PlayableDefinition): PlayableMetadata {
        return playableAdapter.map(playableDefinition)
    }

    private fun populateResults(playableList: DisplayableList, callback: ChildrenCallback, moduleId: String?) {
        results.clear()
        // Displayables that are neither playables nor containers are skipped, so results can be
        // shorter than data.
        for (item in playableList.data) {
            if (item is PlayableDefinition) {
                addPlayableItem(item, results)
            } else if (item is ContainerDefinition) {
                val containerDefinition = item
                addContainerItem(containerDefinition, results)
            }
        }
        // For the favourites module, every playable in the list, live or not, is enqueued in list
        // order before the callback runs. Container entries are left out.
        if (moduleId == GalriDorTab.FAVOURITES.moduleId) {
            val onDemand = playableList.data.filterIsInstance<PlayableDefinition>()
            mediaBrowserPlayQueueService.enqueueItems(onDemand)
        }

        callback.onSuccess(results.toList())
    }

    /**
     * For module data provided with module list
     */
    private fun populateFromList(data: List<Displayable>, callback: ChildrenCallback, moduleId: String?) {
        // Wraps inline data in a DisplayableList so it goes through the same populate path as a
        // loaded list.
        val pl = DisplayableList(data, data.size, 0, 0)
        populateResults(pl, callback, moduleId)
    }

    private fun loadDisplayableList(uriString: String, callback: ChildrenCallback, moduleId: String?) {
        val path = RmsPath(uriString)
        // The service's callback delivers the result later; a success is populated and a failure
        // becomes onError.
        displayableListService.load(path, null) { displayableListResult ->
            if (displayableListResult is LegacyResult.LegacySuccess) {
                populateResults(displayableListResult.payload, callback, moduleId)
            } else if (displayableListResult is LegacyResult.LegacyFailure) {
                callback.onError()
            }
        }
    }

    /**
     * Lookup order: inline module data first, then the item's uri, then the store's url for the
     * id. For example, an id stored with data and a uri uses only the data.
     */
    fun loadChildItems(resources: Resources, parentUniqueId: String?, callback: ChildrenCallback) {
        val menuItem = parentUniqueId?.let {
            mediaBrowserMenuItemService.getMenuItem(it)
        }

        val data = menuItem?.moduleData

        if (data != null) {
            populateFromList(data, callback, parentUniqueId)
            return
        }

        // The stored item's uri takes precedence over getMenuItemUrl; a null parentUniqueId leaves
        // this null.
        val urlString = menuItem?.uri ?: parentUniqueId?.let {
            mediaBrowserMenuItemService.getMenuItemUrl(it)
        }

        if (urlString != null) {
            loadDisplayableList(urlString, callback, parentUniqueId)
        } else {
            // No data and no url is reported as an empty list, not as an error.
            callback.onSuccess(emptyList())
        }
    }
}
