package com.quarator.sounds.auto.menus.providers

import android.content.res.Resources
import com.quarator.sounds.auto.AutoPlayQueueService
import com.quarator.sounds.auto.MenuCallback
import com.quarator.sounds.auto.menus.AutoMenuItemDataService
import com.quarator.sounds.auto.menus.ModuleMenuData
import com.quarator.sounds.auto.menus.ids.ContainerIdFactory
import com.quarator.sounds.auto.menus.titles.BrandAndSeriesTitleProvider
import com.quarator.sounds.auto.menus.titles.DefaultTitleProvider
import com.quarator.sounds.auto.menus.titles.TitleProvider
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.downloads.DownloadService
import com.quarator.sounds.images.ImageUrlService
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.ContainerType
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.displayable.DisplayableListService
import com.quarator.sounds.rms.modules.ContainerPageService
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleListWithHeader
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success

/**
 * @suppress
 */
class ContainerItemsProvider(
        private val containerPageService: ContainerPageService,
        private val displayableListService: DisplayableListService,
        private val jsonParser: JsonParser,
        private val resources: Resources,
        private val playbackPositionService: PlaybackPositionService,
        private val downloadService: DownloadService,
        private val autoMenuItemDataService: AutoMenuItemDataService,
        private val autoPlayQueueService: AutoPlayQueueService,
        private val remoteConfigService: RemoteConfigService,
        private val imageUrlService: ImageUrlService,
        private val moduleProviderFactory: ((titleProvider: TitleProvider) -> ModuleItemsProvider)? = null
) {
    /**
     * Used only when no moduleProviderFactory is passed to the constructor.
     */
    private val defaultModuleProviderFactory = { titleProvider: TitleProvider ->
        ModuleItemsProvider(displayableListService,
                playbackPositionService,
                downloadService,
                autoMenuItemDataService,
                jsonParser,
                MetadataSource(playbackPositionService, remoteConfigService),
                autoPlayQueueService,
                imageUrlService,
                titleProvider)
    }

    private val moduleMenuItems = mutableListOf<MenuItem>()

    private fun populateModuleItems(id: ContainerId, moduleListWithHeader: ModuleListWithHeader, callback: MenuCallback) {
        // Only the first module is shown. An empty list throws, as does a first entry that is not
        // a DisplayModuleDefinition.
        val module = moduleListWithHeader.data[0] as DisplayModuleDefinition
        // Null when the module has no data; null entries are dropped otherwise.
        val modulePlayables = module.data?.filterNotNull()

        // Stored under module.id before the module menu is built for that same id.
        autoMenuItemDataService.addModule(module.id, ModuleMenuData(module.uri, modulePlayables))

        val containerType = ContainerMetadata.fromUrn(id.containerUrn)
        // Brand and series containers get BrandAndSeriesTitleProvider; every other container type
        // gets DefaultTitleProvider.
        val titleProvider = when(containerType) {
            ContainerType.BRAND, ContainerType.SERIES -> BrandAndSeriesTitleProvider()
            else -> DefaultTitleProvider()
        }

        val provider = moduleProviderFactory ?: defaultModuleProviderFactory
        provider(titleProvider)
                .provideMenuItems(resources, module.id, callback)
    }

    /**
     * The callback gets onEmpty when parentUniqueId is null or the container fails to load.
     * Otherwise building the items is handed to a ModuleItemsProvider.
     */
    fun provideMenuItems(resources: Resources, parentUniqueId: String?, callback: MenuCallback) {
        parentUniqueId?.let {
            val id = ContainerIdFactory.idFactory.fromString(it)
            containerPageService.loadContainer(id) { result ->
                when (result) {
                    is Success -> populateModuleItems(id, result.value, callback)
                    is Failure -> callback.onEmpty()
                }
            }
        } ?: callback.onEmpty()
    }
}
