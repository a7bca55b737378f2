/*
 * Loads a module list from moduleUrl and turns it into browsable media items, then hands them to
 * the callback. loadItems starts the asynchronous load. On success, buildModuleItems clears the
 * shared items list and asks themeProvider for style hints keyed by the constructor's moduleId.
 * Each DisplayModuleDefinition then either has up to six of its displayables flattened into
 * playable or container items, or becomes one module item. A failed load calls onError, and the
 * list stays as it was.
 */
package app.browse

import android.content.res.Resources
import android.net.Uri
import app.automotive.browser.ChildrenCallback
import app.browse.items.ContainerMediaItem
import app.browse.items.LiveMediaItem
import app.browse.items.MediaItemSource
import app.browse.items.ModuleMediaItem
import app.browse.items.OnDemandMediaItem
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.browse.menu.MenuItemStore
import app.browse.module.ContentStyleHints
import app.browse.module.ContentStyleHintsFactory
import app.common2.ArtworkUrls
import app.download.DownloadController
import app.image3.ImageUrlBuilder
import incar.ModuleListLoader
import app.json.JsonCodec
import app.nowplaying3.PlayableDefinitionMapper
import app.playback3.PlaybackType
import app.position.PlaybackPositionRepository
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import result.LegacyResult

class HomeModuleLoader(
    private val moduleId: String,
    private val moduleUrl: String,
    private val moduleListService: ModuleListLoader,
    private val playbackPositionService: PlaybackPositionRepository,
    private val mediaBrowserMenuItemDataService: MenuItemStore,
    private val downloadService: DownloadController,
    private val playableMetadataAdapter: PlayableDefinitionMapper,
    private val jsonParser: JsonCodec,
    private val imageUrlService: ImageUrlBuilder,
    private val themeProvider: (String) -> ContentStyleHints = defaultThemeProvider
) {
    companion object {
        private val defaultThemeProvider: (String) -> ContentStyleHints =
            { moduleId -> ContentStyleHintsFactory.hintsFor(moduleId) }
        /**
         * addDisplayableItems keeps only SPAN_COUNT - 2 = 6 displayables per flattened module.
         */
        const val SPAN_COUNT = 8
    }

    /**
     * One list is reused across loads: every successful build clears and refills this same
     * instance, and that instance is what the callback receives.
     */
    private val items = mutableListOf<MediaItemSource>()

    private fun addContainerItem(containerDefinition: ContainerDefinition, parentModule: DisplayModuleDefinition) {
        val containerId = ContainerId(containerDefinition.id, containerDefinition.urn)
        // If the image URL can't be converted or sized, artworkUrl is null and the item gets no
        // imageUri; the size requested is 276.
        val artworkUrl = ArtworkUrls.toUrl(containerDefinition.imageUrl)?.let {
            imageUrlService.withSize(it, 276)?.url
        }
        val item = ContainerMediaItem(
            containerId = containerId,
            title = containerDefinition.titles.primary,
            description = containerDefinition.titles.secondary ?: "",
            imageUri = artworkUrl?.let { Uri.parse(it.toString()) },
            groupTitle = parentModule.title
        )
        items.add(item)
    }

    /**
     * Represents a whole module as one entry; its displayables travel with the item instead of
     * being expanded here.
     */
    private fun addModuleItem(module: DisplayModuleDefinition) {
        val item = ModuleMediaItem(
            mediaBrowserMenuItemDataService,
            moduleId = module.id,
            uri = module.uri,
            title = module.title ?: "",
            description = "",
            imageUri = null
        )
        val moduleData = module.data
        // Null and empty data both skip the assignment, leaving displayables at whatever
        // ModuleMediaItem defaults to; null entries inside a non-empty list are dropped.
        if (moduleData?.isNotEmpty() == true) {
            item.displayables = moduleData.filterNotNull()
        }
        items.add(item)
    }

    private fun addDisplayableItems(module: DisplayModuleDefinition) {
        // The limit counts entries before type filtering, so with 10 entries only the first 6 are
        // looked at, and any of those that are neither playable nor container use a slot but add
        // nothing.
        module.data?.take(SPAN_COUNT - 2)?.forEach { displayable ->
            when (displayable) {
                is PlayableDefinition -> addPlayableItem(displayable, module)
                is ContainerDefinition -> addContainerItem(displayable, module)
                else -> Unit
            }
        }
    }

    private fun addPlayableItem(playable: PlayableDefinition, parentModule: DisplayModuleDefinition) {
        val metadata = playableMetadataAdapter.map(playable)
        // Live items skip the playback-position and download-state lookups that on-demand items
        // need.
        val mediaItem = if (metadata.isLive) {
            LiveMediaItem(ContainerItemId(ItemType.PLAYABLE_ITEM_LIVE, metadata.id.pidString), metadata, jsonParser, imageUrlService)
        } else {
            val playbackPosition = playbackPositionService.getPlaybackPosition(metadata.id, PlaybackType.ON_DEMAND)
            val downloadState = downloadService.getDownloadState(metadata.id.vpid)
            OnDemandMediaItem(ContainerItemId(ItemType.PLAYABLE_ITEM, metadata.id.pidString), metadata, playbackPosition, downloadState, imageUrlService, parentModule.title)
        }

        items.add(mediaItem)
    }

    private fun buildModuleItems(moduleList: ModuleList, callback: ChildrenCallback) {
        items.clear()
        // Hints are fetched once per build, for the loader's own moduleId, and then checked
        // against each module's id.
        val themeHints = themeProvider(moduleId)
        // Entries that are not DisplayModuleDefinition are skipped entirely.
        moduleList.data.filterIsInstance<DisplayModuleDefinition>()
            .forEach { module ->
                if (themeHints.supportsModule(module.id) && module.data != null) {
                    addDisplayableItems(module)
                } else {
                    addModuleItem(module)
                }
            }
        callback.onSuccess(items)
    }

    fun loadItems(
        resources: Resources,
        parentUniqueId: String?,
        callback: ChildrenCallback
    ) {
        moduleListService.load(moduleUrl) { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    buildModuleItems(result.payload, callback)

                }
                is LegacyResult.LegacyFailure -> callback.onError()
            }
        }
    }
}
