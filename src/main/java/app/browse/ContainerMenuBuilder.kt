/*
 * Turns a container's unique id into its browse children. It fetches the container's module list
 * and keeps only the first module. That module's uri and inline data are stored in the menu item
 * store under the module id. The module id is then passed to a DisplayableListPresenter, which
 * reads that stored entry back to build the children. The title selector depends on the
 * container's URN type. A null id, a failed fetch, a success without payload or an empty module
 * list each end in callback.onError.
 */
package app.browse

import android.content.res.Resources
import app.automotive.browser.ChildrenCallback
import app.automotive.browser.PlayQueueService
import app.browse.items.ContainerMediaItem
import app.browse.items.MediaItemSource
import app.browse.menu.MenuItemStore
import app.browse.menu.ModuleMenuItemData
import app.browse.module.FallbackTitleSelector
import app.browse.module.SecondaryTitleSelector
import app.browse.module.TitleSelector
import app.displayable.loader.DisplayableListLoader
import app.download.DownloadController
import app.image3.ImageUrlBuilder
import app.json.JsonCodec
import app.legacy.metadata.ContainerUrnType
import app.modules4.ContainerModulesService
import app.nowplaying3.PlayableDefinitionMapper
import app.position.PlaybackPositionRepository
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.rms.modules.ModuleListWithHeader
import result.LegacyResult

class ContainerMenuBuilder(
    private val containerPageService: ContainerModulesService,
    private val displayableListService: DisplayableListLoader,
    private val jsonParser: JsonCodec,
    private val resources: Resources,
    private val playbackPositionService: PlaybackPositionRepository,
    private val downloadService: DownloadController,
    private val mediaBrowserMenuItemDataService: MenuItemStore,
    private val mediaBrowserPlayQueueService: PlayQueueService,
    private val playableMetadataAdapter: PlayableDefinitionMapper,
    private val imageUrlService: ImageUrlBuilder,
    private val childMenuItemProvider: ((TitleSelector) -> DisplayableListPresenter)? = null
) {
    private val menuItems = ArrayList<MediaItemSource>()

    /**
     * Builds a new presenter on each call, sharing this builder's services and using the given
     * title selector. It is used only when no childMenuItemProvider was injected.
     */
    private val menuItemFactory: (titleProvider: TitleSelector) -> DisplayableListPresenter =
        { titleProvider ->
            DisplayableListPresenter(
                displayableListService,
                playbackPositionService,
                downloadService,
                mediaBrowserMenuItemDataService,
                jsonParser,
                playableMetadataAdapter,
                mediaBrowserPlayQueueService,
                imageUrlService,
                titleProvider
            )
        }

    /**
     * The result arrives through the fetch callback, so callback is invoked later, not before this
     * method returns.
     */
    fun loadContainerMenu(
        resources: Resources,
        parentUniqueId: String?,
        callback: ChildrenCallback
    ) {
        if (parentUniqueId != null) {
            // The parsed id is reused in buildModuleMenu to pick the title selector from its URN.
            val containerId = ContainerMediaItem.fromString(parentUniqueId)
            containerPageService.fetchContainerModules(containerId) { moduleListResult ->
                if (moduleListResult is LegacyResult.LegacySuccess) {
                    // A success without a module list is reported like a failure.
                    moduleListResult.payload?.let { buildModuleMenu(containerId, it, callback) } ?: callback.onError()
                } else if (moduleListResult is LegacyResult.LegacyFailure) {
                    callback.onError()
                }
            }
        } else {
            callback.onError()
        }
    }

    private fun buildModuleMenu(
        containerId: ContainerId,
        moduleList: ModuleListWithHeader,
        callback: ChildrenCallback
    ) {
        // Only the first module is shown. An empty module list is reported to the callback as an
        // error.
        val module = moduleList.data.firstOrNull() ?: run {
            callback.onError()
            return
        }
        // This must run before loadChildItems below, because the presenter finds the module's uri
        // and data by looking up module.id in this same store. A null module.data stays null, so
        // the presenter falls back to loading the uri; otherwise null entries are dropped first.
        mediaBrowserMenuItemDataService.putMenuItem(
            module.id,
            ModuleMenuItemData(module.uri, module.data?.filterNotNull())
        )

        // Brand and series containers use a different title selector
        val titleProvider: TitleSelector = when (ContainerMetadata.Companion.containerTypeFromUrn(containerId.containerUrn)) {
            ContainerUrnType.BRAND,
            ContainerUrnType.SERIES -> {
                FallbackTitleSelector()
            }
            else -> {
                SecondaryTitleSelector()
            }
        }

        // An injected provider takes precedence over the built-in factory.
        val menuItemProvider = childMenuItemProvider ?: menuItemFactory
        menuItemProvider(titleProvider).loadChildItems(resources, module.id, callback)
    }
}
