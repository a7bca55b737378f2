package com.quarator.sounds.playback.playqueue

import com.quarator.sounds.playback.PlaybackState
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.position.PlaybackPositionService

/**
 * Decides what follows when an on-demand item plays through: a player that comes to a stop while
 * the current item's stored position is completed has ended that item, and the play queue's next
 * item is offered when there is one; otherwise the end of playback is reported. A stop part-way
 * through, such as on sign-out, offers nothing, live items never end, and a repeated stop report
 * counts once. clear() forgets the state seen last, so the next stop counts again.
 */
class EndedEventHandler(private val playQueueService: PlayQueueService,
                        private val metadataService: MetadataService,
                        private val playbackPositionService: PlaybackPositionService) {

    private var previousState: PlaybackState? = null

    fun onStateChanged(state: PlaybackState,
                       onNextItem: (PlayableMetadata) -> Unit,
                       onPlaybackEnded: () -> Unit) {
        val newlyStopped = state == PlaybackState.STOPPED && previousState != PlaybackState.STOPPED
        previousState = state
        val metadata = metadataService.currentMetadata()
        if (!newlyStopped || metadata == null || metadata.isLive || !playbackPositionService.isCompleted(metadata.id)) {
            return
        }

        val next = if (playQueueService.hasNext()) playQueueService.next() else null
        if (next != null) {
            onNextItem(next)
        } else {
            onPlaybackEnded()
        }
    }

    fun clear() {
        previousState = null
    }
}
