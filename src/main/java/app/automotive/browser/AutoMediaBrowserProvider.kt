/*
 * Routes a media-browser request for a parent id to a loader chosen by the id's item type, and
 * sends a single in-car connect stats event when the root is first requested. Most branches build
 * a new loader, provider or presenter from the injected collaborators and hand it the resources,
 * the id's unique id and the caller's ChildrenCallback. Results reach the caller only through that
 * callback, whether from the loader or from a direct onError or onSuccess call here. The only
 * mutable state is statsSent, which getRootMenuItem reads and sets.
 */
package app.automotive.browser

import android.content.res.Resources
import app.browse.ContainerMenuBuilder
import app.browse.DisplayableListPresenter
import app.browse.DownloadItemsLoader
import app.browse.DownloadItemsProvider
import app.browse.HomeModuleLoader
import app.browse.InCarIndexLoader
import app.browse.RecommendationLoader
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.browse.menu.MenuItemStore
import app.displayable.loader.DisplayableListLoader
import app.download.DownloadController
import app.download.PlayableMetadataMapper
import app.image3.ImageUrlBuilder
import incar.InCarIndexPageLoader
import incar.ModuleListLoader
import app.json.JsonCodec
import app.modules4.ContainerModulesService
import app.nowplaying3.PlayableDefinitionMapper
import app.playqueue7.StatsDispatcher
import app.position.PlaybackPositionRepository
import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.statscore.AutoEvent
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.MediaBrowserContext
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

/**
 * Most constructor collaborators are only passed on to the per-request loaders; rmsConfig is used
 * only by the recommendations branch, and statsBroadcastService only by the connect stats.
 */
class AutoMediaBrowserProvider(private val resources: Resources,
                               private val displayableListService: DisplayableListLoader,
                               private val inCarIndexPageService: InCarIndexPageLoader,
                               private val moduleListService: ModuleListLoader,
                               private val containerPageService: ContainerModulesService,
                               private val playbackPositionService: PlaybackPositionRepository,
                               private val mediaBrowserMenuItemDataService: MenuItemStore,
                               private val downloadService: DownloadController,
                               private val downloadMetadataAdapter: PlayableMetadataMapper,
                               private val playableMetadataAdapter: PlayableDefinitionMapper,
                               private val jsonParser: JsonCodec,
                               private val mediaBrowserPlayQueueService: PlayQueueService,
                               private val statsBroadcastService: StatsDispatcher,
                               private val imageUrlService: ImageUrlBuilder,
                               private val rmsConfig: RemoteRmsConfig)  {

    /**
     * Makes the connect stats go out at most once per provider instance; nothing resets it, so
     * later root requests send nothing, even with a different root type.
     */
    private var statsSent = false

    /**
     * Every branch ends in exactly one callback path. Unhandled item types get an empty success
     * list rather than an error, so the browser shows an empty level instead of failing.
     */
    fun loadChildren(parentId: ContainerItemId, callback: ChildrenCallback) {
        val uniqueId = parentId.uniqueId
        when (parentId.itemType) {
            ItemType.LIST_ROOT -> {
                // The root loader is built for each call, and the unique id is passed on as is,
                // even when it is null.
                InCarIndexLoader(
                    mediaBrowserMenuItemDataService,
                    inCarIndexPageService
                ).loadItems(
                    resources,
                    uniqueId,
                    callback
                )
            }
            ItemType.LIST_MODULE -> {
                loadModule(uniqueId, callback)
            }
            ItemType.LIST_MODULE_LIST -> {
                loadModuleList(uniqueId, callback)
            }
            ItemType.LIST_DOWNLOADS -> {
                val downloadItemsProvider =
                    DownloadItemsProvider(downloadService, downloadMetadataAdapter, mediaBrowserPlayQueueService)
                // Download items need a provider (download controller, metadata mapper and play
                // queue) wrapped by a loader that also uses playback positions and image URLs.
                DownloadItemsLoader(downloadItemsProvider, downloadService, playbackPositionService, imageUrlService).loadDownloadItems(
                    resources,
                    uniqueId,
                    callback
                )
            }
            ItemType.LIST_CONTAINER -> {
                // The let block runs only for a non-null id and the check below handles only null,
                // so exactly one of the two runs for any id.
                uniqueId?.let {
                    val menuBuilder =
                        ContainerMenuBuilder(
                            containerPageService,
                            displayableListService,
                            jsonParser,
                            resources,
                            playbackPositionService,
                            downloadService,
                            mediaBrowserMenuItemDataService,
                            mediaBrowserPlayQueueService,
                            playableMetadataAdapter,
                            imageUrlService
                        )
                    menuBuilder.loadContainerMenu(resources, uniqueId, callback)
                }
                if (uniqueId == null) callback.onError()
            }
            ItemType.LIST_RECOMMENDATIONS -> {
                // Recommendations ignore the parent's unique id and always load with a null id.
                RecommendationLoader(
                    displayableListService,
                    playbackPositionService,
                    downloadService,
                    imageUrlService,
                    rmsConfig,
                    playableMetadataAdapter
                ).loadItems(resources, null, callback)
            }

            else -> callback.onSuccess(emptyList())
        }
    }

    /**
     * Always returns the same root id; the root type matters only for the first call's stats.
     * Example: a first call with type "a" sends CONNECT with a context holding "a", and a later
     * call with "b" sends nothing but still returns the root.
     */
    fun getRootMenuItem(mediaBrowserRootType: String): ContainerItemId {
        if (!statsSent) {
            sendAutoConnectStats(mediaBrowserRootType)
            // The flag is set only after sending, so if sending throws, the flag stays false and
            // the next root request tries again.
            statsSent = true
        }
        return ContainerItemId.root()
    }

    /**
     * The same IN_CAR context, carrying the root type, is published as the current stats context
     * first and then attached to the CONNECT event.
     */
    private fun sendAutoConnectStats(mediaBrowserRootType: String) {
        val mediaBrowserContext = MediaBrowserContext(mediaBrowserRootType)
        val statsContext = StatsContext(
            journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.IN_CAR)),
            mediaBrowserContext = mediaBrowserContext
        )
        statsBroadcastService.onStatsContextChanged(statsContext)
        statsBroadcastService.onAutoEvent(AutoEvent.CONNECT, statsContext)
    }

    /**
     * A null module id is reported as an error; otherwise a new presenter loads that module's
     * child items into the callback.
     */
    private fun loadModule(selectedChildId: String?, callback: ChildrenCallback) {
        if (selectedChildId != null) {
            val displayablePresenter = DisplayableListPresenter(
                displayableListService,
                playbackPositionService,
                downloadService,
                mediaBrowserMenuItemDataService,
                jsonParser,
                playableMetadataAdapter,
                mediaBrowserPlayQueueService,
                imageUrlService
            )
            displayablePresenter.loadChildItems(resources, selectedChildId, callback)
        } else {
            callback.onError()
        }
    }

    /**
     * Needs both a non-null id and a stored menu item URL for that id. Example: if the id is
     * non-null but the menu store returns null, onError is called and no module list is loaded.
     */
    private fun loadModuleList(selectedChildId: String?, callback: ChildrenCallback) {
        if (selectedChildId != null) {
            val menuItemData = mediaBrowserMenuItemDataService.getMenuItemUrl(selectedChildId)
            menuItemData?.let {
                // The id goes to the loader twice: once as its selected id along with the stored
                // URL, and again as the id for loadItems.
                HomeModuleLoader(
                    selectedChildId,
                    it,
                    moduleListService,
                    playbackPositionService,
                    mediaBrowserMenuItemDataService,
                    downloadService,
                    playableMetadataAdapter,
                    jsonParser,
                    imageUrlService
                ).loadItems(resources, selectedChildId, callback)
            } ?: run {
                callback.onError()
            }
        } else {
            callback.onError()
        }
    }
}
