package com.quarator.sounds.playback.playqueue

import com.quarator.sounds.playback.PlaybackState
import com.quarator.sounds.playback.metadata.PlayableMetadata

/**
 * Decides what follows when an item plays through: a player that goes from playing to stopped has
 * ended its item, and the play queue's next item is offered when there is one; otherwise the end
 * of playback is reported. clear() forgets the state seen last, so a stop that follows a reset
 * of the player is not taken for an item that ended.
 */
class EndedEventHandler(private val playQueueService: PlayQueueService) {

    private var previousState: PlaybackState? = null

    fun onStateChanged(state: PlaybackState,
                       onNextItem: (PlayableMetadata) -> Unit,
                       onPlaybackEnded: () -> Unit) {
        val ended = previousState == PlaybackState.PLAYING && state == PlaybackState.STOPPED
        previousState = state
        if (!ended) return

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
