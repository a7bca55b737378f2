/*
 * Builds the auto menu children for a container. It parses the parent id and fetches the
 * container's modules. It then stores the first module's uri and non-null playables in the menu
 * item store under the module id. Finally, it hands that module id to a ModuleItemsProvider whose
 * title selector depends on the container type. A null parent id, a fetch failure and a null
 * payload all end in callback.onError.
 */
package com.quarator.sounds.auto.menus.providers

import android.content.res.Resources
import com.quarator.sounds.auto.AutoPlayQueueService
import app.automotive.browser.ChildrenCallback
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
import app.modules4.ContainerModulesService
import app.nowplaying3.PlayableDefinitionMapper
import app.position.PlaybackPositionRepository
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.ContainerType
import com.quarator.sounds.rms.modules.ModuleListWithHeader
import result.LegacyResult

/**
 * @suppress
 */
class ContainerItemsProvider(
        private val containerPageService: ContainerModulesService,
        private val displayableListService: DisplayableListLoader,
        private val jsonParser: JsonCodec,
        private val resources: Resources,
        private val playbackPositionService: PlaybackPositionRepository,
        private val downloadService: DownloadController,
        private val autoMenuItemDataService: MenuItemStore,
        private val autoPlayQueueService: AutoPlayQueueService,
        private val playableMetadataAdapter: PlayableDefinitionMapper,
        private val imageUrlService: ImageUrlBuilder,
        private val moduleProviderFactory: ((titleProvider: TitleSelector) -> ModuleItemsProvider)? = null
) {
    /**
     * Used only when no moduleProviderFactory is injected. It builds a fresh ModuleItemsProvider
     * on each call, sharing this provider's services.
     */
    private val defaultModuleProviderFactory = { titleProvider: TitleSelector ->
        ModuleItemsProvider(displayableListService,
                playbackPositionService,
                downloadService,
                autoMenuItemDataService,
                jsonParser,
                playableMetadataAdapter,
                autoPlayQueueService,
                imageUrlService,
                titleProvider)
    }

    private val moduleMenuItems = mutableListOf<MediaItemSource>()

    private fun populateModuleItems(id: ContainerId, moduleListWithHeader: ModuleListWithHeader, callback: ChildrenCallback) {
        // Only the first module is used; an empty data collection would throw here instead of
        // reaching the callback.
        val module = moduleListWithHeader.data[0]
        // Null when module.data is null; otherwise null entries are dropped.
        val modulePlayables = module.data?.filterNotNull()

        // Stored under module.id, the same id later passed to provideMenuItems, so the data is in
        // place before the module provider runs.
        autoMenuItemDataService.putMenuItem(module.id, ModuleMenuItemData(module.uri, modulePlayables))

        // The container type is derived from the URN inside the parsed id.
        val containerType = ContainerMetadata.fromUrn(id.containerUrn)
        // Brand and series containers get FallbackTitleSelector; every other container type
        // gets SecondaryTitleSelector.
        val titleProvider: TitleSelector = when(containerType) {
            ContainerType.BRAND, ContainerType.SERIES -> FallbackTitleSelector()
            else -> SecondaryTitleSelector()
        }

        // An injected factory takes precedence over the default.
        val provider = moduleProviderFactory ?: defaultModuleProviderFactory
        provider(titleProvider)
                .provideMenuItems(resources, module.id, callback)
    }

    /**
     * The callback gets onError when parentUniqueId is null or the container fails to load.
     * Otherwise building the items is handed to a ModuleItemsProvider.
     */
    fun provideMenuItems(resources: Resources, parentUniqueId: String?, callback: ChildrenCallback) {
        parentUniqueId?.let {
            val id = ContainerMediaItem.fromString(it)
            // A success with a null payload calls onError, just like LegacyFailure; only a
            // non-null payload reaches populateModuleItems.
            containerPageService.fetchContainerModules(id) { result ->
                when (result) {
                    is LegacyResult.LegacySuccess -> result.payload?.let { populateModuleItems(id, it, callback) } ?: callback.onError()
                    is LegacyResult.LegacyFailure -> callback.onError()
                }
            }
        } ?: callback.onError()
    }
}
