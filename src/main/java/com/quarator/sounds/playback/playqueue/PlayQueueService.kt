/*
 * Keeps a persisted play queue and lets callers move through it, replacing its contents from the
 * network when needed. The queue is loaded from persistence once, when the service is built. Every
 * change (setting items, moving to an item, next, previous) saves the queue and then fires the
 * change signal, so observers see the saved state. Starting from an item that is already queued
 * only moves to it. Otherwise a playable list fetched with the item's pid replaces the queue, with
 * that item first.
 */
package com.quarator.sounds.playback.playqueue

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.playqueue.PlayQueuePlayableListService
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.Success

class PlayQueueService(private val playableListService: PlayQueuePlayableListService,
                       private val playbackPositionService: PlaybackPositionService,
                       private val persistenceService: PlayQueuePersistenceService,
                       private val remoteConfigService: RemoteConfigService){

    /**
     * Falls back to an empty queue when nothing was persisted; this load runs only once, at
     * construction.
     */
    private val playQueue: PlayQueue = persistenceService.load() ?: PlayQueue()
    private val changeSignal = Signal<Unit>()

    /**
     * On a failed result the queue is left unchanged and no signal fires, but onLoadComplete is
     * still called.
     */
    private fun fetchPlayablesFromNetwork(startFromItem: PlayableMetadata, onLoadComplete: () -> Unit) {
        playableListService.fetchPlayableList({ result: Result2<DisplayableList> ->
            if (result is Success) {
                // The start item goes first, followed by each PlayableDefinition in the response;
                // other displayable types are dropped.
                val metadata = mutableListOf(startFromItem)
                val items: List<PlayableMetadata> = result.value.data.filterIsInstance<PlayableDefinition>().map {
                    MetadataSource(playbackPositionService, remoteConfigService).toPlayableMetadata(it)
                }
                metadata.addAll(items)

                playQueue.setItems(metadata)
                saveAndNotify()
            }
            onLoadComplete()
        }, startFromItem.id.pidString)
    }

    /**
     * Saving comes before the signal, so a listener that reads the persisted queue sees the new
     * state.
     */
    private fun saveAndNotify() {
        savePlayQueue()
        changeSignal.fire(Unit)
    }

    private fun savePlayQueue() {
        persistenceService.save(playQueue)
    }

    fun clearPersisted() {
        persistenceService.clear()
    }

    val currentItemIndex: Int
        get() = playQueue.currentItemIndex

    val changes: Signal<Unit>
        get() = changeSignal

    var playables: List<PlayableMetadata>
        get() = playQueue.playables
        set(value) {
            playQueue.setItems(value)
            saveAndNotify()
        }

    fun hasNext(): Boolean {
        return playQueue.hasNext()
    }

    fun hasPrevious(): Boolean {
        return playQueue.hasPrevious()
    }

    fun playFromItem(startFromItem: PlayableMetadata, onLoadComplete: () -> Unit) {
        // In this branch onLoadComplete runs before the queue is saved and the signal fires,
        // unlike the network path.
        if (playQueue.alreadyContains(startFromItem)) {
            playQueue.moveToItem(startFromItem)
            onLoadComplete()
            saveAndNotify()
        } else {
            fetchPlayablesFromNetwork(startFromItem, onLoadComplete)
        }
    }

    fun next(): PlayableMetadata? {
        val next = playQueue.next()
        saveAndNotify()
        return next
    }

    fun previous(): PlayableMetadata? {
        val previous = playQueue.previous()
        saveAndNotify()
        return previous
    }

    /**
     * An index of 5 or more counts as above the threshold, so 4 returns false and 5 returns true.
     */
    fun isAboveThreshold(index: Int) = index >= 5

}
