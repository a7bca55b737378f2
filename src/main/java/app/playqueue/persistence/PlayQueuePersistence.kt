/*
 * Stores the current play queue as two JSON preference records, the queue and its item-type map,
 * and rebuilds the model from them on every read. Each get returns a newly built PlayQueue, so
 * changes made to it are kept only once it is assigned back to playQueue.
 */
package app.playqueue.persistence

import app.legacymetadata.adapters.PlayableMetadataMapper
import app.notifications.storage.JsonPreference
import app.playqueue.model.PlayQueue
import app.playqueue.model.PlayQueueHolder
import com.quarator.sounds.playqueue.list.model.persistence.PersistedPlayQueue
import com.quarator.sounds.playqueue.list.model.persistence.PersistedPlayQueueItemTypes

class PlayQueuePersistence(private val queueService: JsonPreference<PersistedPlayQueue>,
                           private val itemTypesService: JsonPreference<PersistedPlayQueueItemTypes>,
                           private val metadataAdapter: PlayableMetadataMapper) : PlayQueueHolder {

    override fun reset() {
        itemTypesService.clear()
        queueService.clear()
    }

    override var playQueue: PlayQueue?
        get() {
            val persistedTypes = itemTypesService.get()
            val persistedQueue = queueService.get()
            // With no queue record the result is null, even if a types record exists. A missing
            // types record still loads, with items defaulting to MoreEpisodesItem.
            val currentPlayQueue = if (persistedQueue !== null) {
                PlayQueueMapper.toPlayQueue(persistedQueue, persistedTypes, metadataAdapter)
            } else {
                null
            }
            return currentPlayQueue
        }
        set(value) {
            // Assigning null stores null in both records, clearing them.
            itemTypesService.set(if (value !== null) PlayQueueMapper.toPersistedItemTypes(value) else null)
            queueService.set(if (value !== null) PlayQueueMapper.toPersistedQueue(value, metadataAdapter) else null)
        }
}
