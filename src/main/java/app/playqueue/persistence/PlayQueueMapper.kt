/*
 * Converts play queues in both directions between the in-memory model and the persisted form.
 * Saving produces two records. One is the queue itself, with each item's metadata turned into
 * legacy metadata by the supplied adapter. The other maps each item's vpid to whether it was
 * user-added. Loading rebuilds the items from the queue record and looks each one up in that map,
 * so the two records are meant to be saved and read as a pair.
 */
package app.playqueue.persistence

import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.playqueue.model.PlayQueue
import app.playqueue.model.PlayQueueItem
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.play_queue.model.PlayQueueMetadata
import com.quarator.sounds.playqueue.list.model.persistence.PersistedContainerContext
import com.quarator.sounds.playqueue.list.model.persistence.PersistedContainerId
import com.quarator.sounds.playqueue.list.model.persistence.PersistedContainerType
import com.quarator.sounds.playqueue.list.model.persistence.PersistedPlayQueue
import com.quarator.sounds.playqueue.list.model.persistence.PersistedPlayQueueItemTypes
import com.quarator.sounds.playqueue.list.model.persistence.PersistedPlayQueueMetadata
import com.quarator.sounds.playqueue.list.model.persistence.PersistedPlayQueueType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.ContainerId
import com.quarator.sounds.statscore.model.ContainerType

object PlayQueueMapper {

    /**
     * The types record may be null, for example when none was stored; every playable in the main
     * list then loads as a MoreEpisodesItem.
     */
    fun toPlayQueue(queue: PersistedPlayQueue, types: PersistedPlayQueueItemTypes?, adapter: PlayableMetadataMapper): PlayQueue =
            buildPlayQueue(queue, types, adapter)

    fun toPersistedQueue(playQueue: PlayQueue, adapter: PlayableMetadataMapper): PersistedPlayQueue =
            buildPersistedQueue(playQueue, adapter)

    fun toPersistedItemTypes(playQueue: PlayQueue): PersistedPlayQueueItemTypes =
            buildItemTypes(playQueue)

    private fun toContainerContext(persisted: PersistedContainerContext) = ContainerContext(toContainerId(persisted.persistedContainerId),
            persisted.persistedType?.let { toContainerType(it) }, persisted.stationId)

    private fun toContainerId(persisted: PersistedContainerId) = ContainerId(
            persisted.containerId,
            persisted.containerUrn)

    /**
     * This when covers every enum constant, so adding a constant to PersistedContainerType stops
     * compilation until a branch is added here. toPersistedContainerType mirrors it in the other
     * direction.
     */
    private fun toContainerType(type: PersistedContainerType) = when (type) {
        PersistedContainerType.SERIES -> ContainerType.SERIES
        PersistedContainerType.BRAND -> ContainerType.BRAND
        PersistedContainerType.COLLECTION -> ContainerType.COLLECTION
        PersistedContainerType.CURATION -> ContainerType.CURATION
        PersistedContainerType.CATEGORY -> ContainerType.CATEGORY
        PersistedContainerType.TAG -> ContainerType.TAG
        PersistedContainerType.PODCASTS -> ContainerType.PODCASTS
    }

    private fun toPersistedContainerContext(context: ContainerContext) = PersistedContainerContext(
            toPersistedContainerId(context.currentContainerId),
            context.type?.let { toPersistedContainerType(it) },
            context.stationId
    )

    private fun toPersistedContainerId(context: ContainerId) =
            PersistedContainerId(context.containerId, context.containerUrn)

    /**
     * The arguments are positional, so their order must match the PersistedPlayQueue constructor.
     * Only item metadata is kept here; whether an item was user-added is saved in the separate
     * types record from buildItemTypes.
     */
    private fun buildPersistedQueue(playQueue: PlayQueue, adapter: PlayableMetadataMapper): PersistedPlayQueue =
            PersistedPlayQueue(
                    playQueue.items.map { adapter.toLegacyMetadata(it.metadata) },
                    playQueue.userAddedItemsReadyToBePlayed.map { adapter.toLegacyMetadata(it.metadata) },
                    toPersistedMetadata(playQueue.metadata),
                    playQueue.currentItemIndex,
                    playQueue.containerContext?.let { toPersistedContainerContext(it) },
                    playQueue.playbackSpeed)

    /**
     * A null container id stays null; otherwise it is converted to the legacy id form, which
     * toPlayQueueMetadata converts back on load.
     */
    private fun toPersistedMetadata(metadata: PlayQueueMetadata): PersistedPlayQueueMetadata =
            PersistedPlayQueueMetadata(metadata.containerId?.let { LegacyContainerIdMapper.toLegacyContainerId(it) },
                    metadata.title,
                    metadata.isCurated)

    private fun toPersistedContainerType(type: ContainerType): PersistedContainerType =
            when (type) {
                ContainerType.SERIES -> PersistedContainerType.SERIES
                ContainerType.BRAND -> PersistedContainerType.BRAND
                ContainerType.COLLECTION -> PersistedContainerType.COLLECTION
                ContainerType.CURATION -> PersistedContainerType.CURATION
                ContainerType.CATEGORY -> PersistedContainerType.CATEGORY
                ContainerType.TAG -> PersistedContainerType.TAG
                ContainerType.PODCASTS -> PersistedContainerType.PODCASTS

            }

    /**
     * Each main-list playable's kind is looked up by its vpid string, and a missing types record
     * or missing entry gives a MoreEpisodesItem. User-added playables are always mapped with
     * MY_QUEUE, which is what makes the cast to UserAddedItem hold.
     */
    private fun buildPlayQueue(queue: PersistedPlayQueue, types: PersistedPlayQueueItemTypes?, adapter: PlayableMetadataMapper): PlayQueue =
            PlayQueue(
                    queue.playables.map { toPlayQueueItem(it, types?.vpidToTypeMap?.get(it.id.vpid.stringValue), adapter) }.toMutableList(),
                    queue.userAddedPlayables.map { toPlayQueueItem(it, PersistedPlayQueueType.MY_QUEUE, adapter) as PlayQueueItem.UserAddedItem }.toMutableList(),
                    toPlayQueueMetadata(queue.metadata),
                    queue.currentItemIndex,
                    queue.containerContext?.let { toContainerContext(it) },
                    queue.playbackSpeed)

    /**
     * The null branch handles unknown kinds. For example, a queue of three playables with no types
     * record loads as three MoreEpisodesItems.
     */
    private fun toPlayQueueItem(metadata: PlayableMetadata, type: PersistedPlayQueueType?, adapter: PlayableMetadataMapper) = when(type) {
        PersistedPlayQueueType.MY_QUEUE -> PlayQueueItem.UserAddedItem(adapter.toPlayableModel(metadata))
        PersistedPlayQueueType.MORE_ITEMS, null -> PlayQueueItem.MoreEpisodesItem(adapter.toPlayableModel(metadata))
    }

    private fun toPlayQueueMetadata(metadata: PersistedPlayQueueMetadata): PlayQueueMetadata =
            PlayQueueMetadata(metadata.containerId?.let { LegacyContainerIdMapper.fromLegacyContainerId(it) },
                    metadata.title,
                    metadata.isCurated)

    // Maps each item's vpid to whether it was user-added or an automatically added item
    private fun buildItemTypes(playQueue: PlayQueue): PersistedPlayQueueItemTypes {
        // Only the main items list is recorded, not userAddedItemsReadyToBePlayed, since those
        // items get their kind from their list on load. If two items share a vpid, the later
        // item's type overwrites the earlier one in the map.
        return PersistedPlayQueueItemTypes(playQueue.items.fold(mutableMapOf<String, PersistedPlayQueueType>()) { acc, item ->
            acc[item.metadata.id.vpid.value] = when (item) {
                is PlayQueueItem.UserAddedItem -> PersistedPlayQueueType.MY_QUEUE
                is PlayQueueItem.MoreEpisodesItem -> PersistedPlayQueueType.MORE_ITEMS
            }
            // The accumulator must be returned from each step so that fold carries the same map
            // into the next item.
            acc
        })
    }
}
