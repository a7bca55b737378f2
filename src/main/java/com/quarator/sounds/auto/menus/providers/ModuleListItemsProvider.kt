package com.quarator.sounds.auto.menus.providers

import android.content.res.Resources
import android.net.Uri
import com.quarator.sounds.auto.MenuCallback
import com.quarator.sounds.auto.menus.AutoMenuItemDataService
import com.quarator.sounds.auto.menus.items.ContainerIdFactory
import com.quarator.sounds.auto.menus.items.LiveMenuItem
import com.quarator.sounds.auto.menus.items.MenuItem2
import com.quarator.sounds.auto.menus.items.ModuleMenuItem
import com.quarator.sounds.auto.menus.items.PlayableMenuItem
import com.quarator.sounds.auto.menus.display.MenuTheme
import com.quarator.sounds.auto.menus.display.ThemeRegistry
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.downloads.DownloadService
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.position.PositionType
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.incar.ModuleListService
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.ImageUrlUtils
import com.quarator.sounds.util.Success
import com.quarator.sounds.images.ImageUrlService

/**
 * Provider for in-car modules menus.
 */
class ModuleListItemsProvider(
    private val moduleId: String,
    private val moduleUrl: String,
    private val moduleListService: ModuleListService,
    private val playbackPositionService: PlaybackPositionService,
    private val autoMenuItemDataService: AutoMenuItemDataService,
    private val downloadService: DownloadService,
    private val remoteConfigService: RemoteConfigService,
    private val jsonParser: JsonParser,
    private val imageUrlService: ImageUrlService,
    private val themeProvider: (String) -> MenuTheme = DEFAULT_THEME_PROVIDER
) {

    /**
     * Cleared at the start of each load in loadModules.
     */
    private val menuItems = arrayListOf<MenuItem2>()

    companion object {
        // By default the theme is looked up in ThemeRegistry by module id.
        private val DEFAULT_THEME_PROVIDER = { moduleId: String -> ThemeRegistry.themeFor(moduleId) }
    }

    private fun addContainer(definition: ContainerDefinition, definition1: DisplayModuleDefinition) {
        val containerId = ContainerId(definition.id, definition.urn)
        val url = ImageUrlUtils.toUrl(definition.imageUrl)?.let {
            imageUrlService.getSizedImage(it, 276)
        }?.let {
            Uri.parse(it.url.toString())
        }
        // Carries the owning module's title alongside the container's own titles.
        menuItems.add(
                ContainerIdFactory(
                        containerId,
                        definition.titles.primary,
                        definition.titles.secondary ?: "",
                        url,
                        definition1.title
                )
        )
    }

    private fun addModuleItem(definition: DisplayModuleDefinition) {
        val moduleItem = ModuleMenuItem(
            autoMenuItemDataService,
            definition.uri,
            definition.id,
            definition.title ?: "",
            "",
            null
        )

        // Null entries are dropped. Null or empty data adds no children, but the module is still
        // listed as one entry.
        definition.data?.let {
            if (it.isNotEmpty()) {
                moduleItem.addItems(it.filterNotNull())
            }
        }
        menuItems.add(moduleItem)
    }

    /**
     * Used only when the theme supports this module. Entries that are neither playables nor
     * containers are skipped.
     */
    private fun addModuleContents(definition: DisplayModuleDefinition) {
        // Take the first 6 items in the module.
        definition.data?.take(6)?.forEach {
            if (it is PlayableDefinition) {
                addPlayable(it, definition)
            } else if (it is ContainerDefinition) {
                addContainer(it, definition)
            }
        }
    }

    private fun addPlayable(definition: PlayableDefinition, definition1: DisplayModuleDefinition) {
        val playableMetadata = toMetadata(definition)
        // Live items get no resume position or download state.
        val item = if (playableMetadata.isLive) {
            LiveMenuItem(playableMetadata.id, playableMetadata, jsonParser, imageUrlService)
        } else {
            val position =
                playbackPositionService.getPosition(playableMetadata.id, PositionType.ON_DEMAND)
            val downloadState = downloadService.getDownloadState(playableMetadata.id.vpid)
            PlayableMenuItem(
                    playableMetadata.id,
                    playableMetadata,
                    jsonParser,
                    position,
                    downloadState,
                    imageUrlService,
                    definition1.title
            )
        }
        menuItems.add(item)
    }

    private fun toMetadata(definition: PlayableDefinition): PlayableMetadata {
        // A new MetadataSource is built on every call from the position and remote config
        // services.
        val source = MetadataSource(playbackPositionService, remoteConfigService)

        return source.getMetadata(definition)
    }

    private fun loadModules(list: ModuleList, callback: MenuCallback) {
        menuItems.clear()
        // The theme is chosen from the constructor's moduleId, not from the moduleId argument of
        // provideMenuItems.
        val theme = themeProvider.invoke(moduleId)
        list.data.filterIsInstance<DisplayModuleDefinition>().forEach {
            // A module is flattened into its items only if the theme supports its id and it has
            // data. Otherwise it becomes a single entry that opens the module. List entries that
            // are not DisplayModuleDefinition are ignored.
            if (theme.supports(it.id) && it.data != null) {
                addModuleContents(it)
            } else {
                addModuleItem(it)
            }
        }
        callback.onItemsLoaded(menuItems)
    }

    fun provideMenuItems(resources: Resources, moduleId: String?, callback: MenuCallback) {
        // Always fetches from the moduleUrl given at construction; resources and moduleId are not
        // used.
        moduleListService.fetchModuleList(moduleUrl) {
            when (it) {
                is Success -> loadModules(it.value, callback)
                is Failure -> callback.onError()
            }
        }
    }
}
