/*
 * Builds the in-car menu for one module list loaded from moduleUrl. Each DisplayModuleDefinition
 * in the result is handled in one of two ways. If the theme for this provider's moduleId supports
 * the module and the module carries data, its first six playables and containers are added
 * directly, tagged with the module title. Otherwise the module is added as a single
 * ModuleMediaItem. Entries collect in menuItems in list order and are then passed to the callback.
 */
package com.quarator.sounds.auto.menus.providers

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
import app.json.JsonCodec
import app.nowplaying3.PlayableDefinitionMapper
import app.playback3.PlaybackType
import app.position.PlaybackPositionRepository
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.PlayableDefinition
import incar.ModuleListLoader
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import result.LegacyResult

/**
 * Provider for in-car modules menus.
 */
class ModuleListItemsProvider(
    private val moduleId: String,
    private val moduleUrl: String,
    private val moduleListService: ModuleListLoader,
    private val playbackPositionService: PlaybackPositionRepository,
    private val autoMenuItemDataService: MenuItemStore,
    private val downloadService: DownloadController,
    private val playableMetadataAdapter: PlayableDefinitionMapper,
    private val jsonParser: JsonCodec,
    private val imageUrlService: ImageUrlBuilder,
    private val themeProvider: (String) -> ContentStyleHints = DEFAULT_THEME_PROVIDER
) {

    private val menuItems = arrayListOf<MediaItemSource>()

    companion object {
        // By default the theme is looked up in ContentStyleHintsFactory by module id.
        private val DEFAULT_THEME_PROVIDER = { moduleId: String -> ContentStyleHintsFactory.hintsFor(moduleId) }
    }

    /**
     * The artwork is built as in the module provider: resized to 276, and null if any step yields
     * nothing. The module title is attached as an extra field.
     */
    private fun addContainer(definition: ContainerDefinition, module: DisplayModuleDefinition) {
        val containerId = ContainerId(definition.id, definition.urn)
        val url = ArtworkUrls.toUrl(definition.imageUrl)?.let {
            imageUrlService.withSize(it, 276)?.url
        }?.let {
            Uri.parse(it.toString())
        }
        menuItems.add(
                ContainerMediaItem(
                        containerId,
                        definition.titles.primary,
                        definition.titles.secondary ?: "",
                        url,
                        module.title
                )
        )
    }

    /**
     * The entry falls back to an empty title when the module has none.
     */
    private fun addModuleItem(definition: DisplayModuleDefinition) {
        val moduleItem = ModuleMediaItem(
            autoMenuItemDataService,
            definition.uri,
            definition.id,
            definition.title ?: "",
            "",
            null
        )

        // Displayables are attached only for a non-empty list, with null elements dropped, so a
        // module whose data is null or empty carries none.
        definition.data?.let {
            if (it.isNotEmpty()) {
                moduleItem.displayables = it.filterNotNull()
            }
        }
        menuItems.add(moduleItem)
    }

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

    private fun addPlayable(definition: PlayableDefinition, module: DisplayModuleDefinition) {
        val playableMetadata = toMetadata(definition)
        // Live entries here are keyed by pidString and skip the position and download-state
        // lookups.
        val item = if (playableMetadata.isLive) {
            LiveMediaItem(ContainerItemId(ItemType.PLAYABLE_ITEM_LIVE, playableMetadata.id.pidString), playableMetadata, jsonParser, imageUrlService)
        } else {
            val position =
                playbackPositionService.getPlaybackPosition(playableMetadata.id, PlaybackType.ON_DEMAND)
            val downloadState = downloadService.getDownloadState(playableMetadata.id.vpid)
            OnDemandMediaItem(
                    ContainerItemId(ItemType.PLAYABLE_ITEM, playableMetadata.id.pidString),
                    playableMetadata,
                    position,
                    downloadState,
                    imageUrlService,
                    module.title
            )
        }
        menuItems.add(item)
    }

    private fun toMetadata(definition: PlayableDefinition): PlayableMetadata {
        return playableMetadataAdapter.map(definition)
    }

    private fun loadModules(list: ModuleList, callback: ChildrenCallback) {
        menuItems.clear()
        // The theme is resolved once per load from the constructor's moduleId, not from the
        // moduleId passed to provideMenuItems.
        val theme = themeProvider.invoke(moduleId)
        // Entries that are not DisplayModuleDefinition are ignored. For example, a supported
        // module with data is flattened, while the same module with null data becomes a single
        // module entry.
        list.data.filterIsInstance<DisplayModuleDefinition>().forEach {
            if (theme.supportsModule(it.id) && it.data != null) {
                addModuleContents(it)
            } else {
                addModuleItem(it)
            }
        }
        callback.onSuccess(menuItems)
    }

    /**
     * resources and moduleId are unused; the list always comes from the constructor's moduleUrl,
     * and a failure ends in onError.
     */
    fun provideMenuItems(resources: Resources, moduleId: String?, callback: ChildrenCallback) {
        moduleListService.load(moduleUrl) {
            when (it) {
                is LegacyResult.LegacySuccess -> loadModules(it.payload, callback)
                is LegacyResult.LegacyFailure -> callback.onError()
            }
        }
    }
}
