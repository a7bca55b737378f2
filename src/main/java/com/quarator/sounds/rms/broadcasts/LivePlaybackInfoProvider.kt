package com.quarator.sounds.rms.broadcasts

import com.quarator.sounds.playback.metadata.PlaybackInfoChangeEvent
import com.quarator.sounds.playback.metadata.PlaybackInfoProvider
import com.quarator.sounds.util.Signal

/**
 * Turns each broadcast position change from the data service into playback metadata for this
 * provider's own listeners.
 */
class LivePlaybackInfoProvider(private val broadcastDataService: BroadcastDataService) : PlaybackInfoProvider {
    override val playbackInfoChanges = Signal<PlaybackInfoChangeEvent>()

    private fun onCurrentBroadcastPositionChanged(event: BroadcastBoundaryEvent) {
        playbackInfoChanges.emit(PlaybackInfoChangeEvent(event.positionSeconds, event.durationSeconds, event.programmeStartSeconds))
    }

    override fun register() {
        broadcastDataService.boundaryEvents.subscribe(this::onCurrentBroadcastPositionChanged)
    }

    override fun unregister() {
        // Bound references to the same method on the same instance compare equal, so this matches
        // the reference passed in register.
        broadcastDataService.boundaryEvents.unsubscribe(this::onCurrentBroadcastPositionChanged)
    }
}
