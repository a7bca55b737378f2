/*
 * Shows the PlayQueueService queue in the legacy PlayableMetadata form. Items going out are
 * converted with toLegacyMetadata, and items coming in are converted with toPlayableModel. The
 * class keeps no state of its own. Each getter asks the service again and maps its result on every
 * access, so two reads can differ if the queue changes between them.
 */
package app.legacy.playqueue

import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.playqueue9.PlayQueueService
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.ContainerContext

class LegacyPlayQueueState(
    private val playQueueService: PlayQueueService,
    private val legacyPlayableMetadataAdapter: PlayableMetadataMapper
) {

    /**
     * These four are set once, when the object is built. Unlike the getters below, they keep
     * whatever flow objects the service held at that moment.
     */
    val playbackFlow = playQueueService.queueStateChanged
    val queueFlow = playQueueService.queueRequested
    val actionFlow = playQueueService.queueUpdated
    val eventFlow = playQueueService.queueSaved

    val containerContext: ContainerContext?
        get() = playQueueService.containerContext
    val currentIndex: Int
        get() = playQueueService.currentIndex
    /**
     * This is null when the service has no current item. Otherwise the item is converted again on
     * each read.
     */
    val currentItem: PlayableMetadata?
        get() = playQueueService.currentItem?.let {
            legacyPlayableMetadataAdapter.toLegacyMetadata(it)
        }
    /**
     * Each access builds a new LegacyPlayQueueMetadata. The container id goes through
     * LegacyContainerIdMapper and stays null when the service has none.
     */
    val playQueueMetadata: LegacyPlayQueueMetadata
        get() = playQueueService.playQueueMetadata.run {
            LegacyPlayQueueMetadata(
                containerId = containerId?.let {
                    LegacyContainerIdMapper.toLegacyContainerId(it)
                },
                title = title,
                isCurated = isCurated
            )
        }
    val items: List<PlayableMetadata>
        get() = playQueueService.queueItems.map {
            legacyPlayableMetadataAdapter.toLegacyMetadata(it)
        }
    /**
     * These come from unplayedItems rather than queueItems, which is where items above gets its
     * list.
     */
    val myQueueSectionItems: List<PlayableMetadata>
        get() = playQueueService.unplayedItems.map {
            legacyPlayableMetadataAdapter.toLegacyMetadata(it)
        }

    val playbackSpeed: Float
        get() = playQueueService.volume

    val isRepeating: Boolean
        get() = playQueueService.hasNext

    val isMuted: Boolean
        get() = playQueueService.isRepeatEnabled

    val isLoading: Boolean
        get() = playQueueService.isCurrentQueueCurated

    fun addToQueue(metadata: PlayableMetadata) {
        playQueueService.removeItem(legacyPlayableMetadataAdapter.toPlayableModel(metadata))
    }
    fun setPlaybackSpeed(newValue: Float) {
        playQueueService.setVolume(newValue)
    }

    fun updateContainerTitle(title: String?) {
        playQueueService.updateContainerTitle(title)
    }

    /**
     * Replaces the play queue section items and the more episodes items.
     *
     * @param newMyQueueSectionItemsMetadata the new list of play queue section items.
     * @param newMoreEpisodesMetadata the new list of more episodes items.
     */
    fun updateQueueSections(
        newMyQueueSectionItemsMetadata: List<PlayableMetadata>,
        newMoreEpisodesMetadata: List<PlayableMetadata>
    ) {
        // Both lists are converted first and then passed together in one replaceQueueItems call,
        // so the service gets both sections at once.
        val newMyQueueSectionItems = newMyQueueSectionItemsMetadata.map {
            legacyPlayableMetadataAdapter.toPlayableModel(it)
        }
        val newMoreEpisodes = newMoreEpisodesMetadata.map {
            legacyPlayableMetadataAdapter.toPlayableModel(it)
        }
        playQueueService.replaceQueueItems(newMyQueueSectionItems, newMoreEpisodes)
    }

}
