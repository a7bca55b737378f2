package com.quarator.sounds.playback.metadata

import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal

/**
 * Holds the metadata of the item loaded in the player and tells listeners when it changes.
 */
class MetadataService {
    private var metadata: PlayableMetadata? = null

    /**
     * Null when nothing is loaded.
     */
    fun currentMetadata(): PlayableMetadata? = metadata

    /**
     * Fires after the current metadata has changed, so listeners reading it see the new value.
     */
    val metadataChangeEvents: Observable<MetadataChangeEvent> = Signal()

    /**
     * Listeners hear only a real change; setting an equal value notifies no one.
     */
    fun updateMetadata(metadata: PlayableMetadata?) {
        val previous = this.metadata
        this.metadata = metadata
        if (previous != metadata) {
            metadataChangeEvents.dispatch(MetadataChangeEvent(previous, metadata))
        }
    }

    data class MetadataChangeEvent(val previous: PlayableMetadata?, val current: PlayableMetadata?)
}
