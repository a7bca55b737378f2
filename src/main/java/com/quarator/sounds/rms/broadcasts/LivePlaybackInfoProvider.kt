package com.quarator.sounds.rms.broadcasts

import com.quarator.sounds.playback.metadata.BroadcastPlaybackMetadata
import com.quarator.sounds.playback.metadata.PlaybackInfoProvider
import com.quarator.sounds.util.Signal

/**
 * Turns each broadcast position change from the data service into playback metadata for this
 * provider's own listeners.
 */
class LivePlaybackInfoProvider(private val broadcastDataService: IBroadcastDataService) : PlaybackInfoProvider {
    override val metadataPublisher = Signal<BroadcastPlaybackMetadata>()

    private fun onCurrentBroadcastPositionChanged(event: BroadcastPositionChangeEvent) {
        metadataPublisher.emit(BroadcastPlaybackMetadata(event.broadcast, event.position, event.timestamp))
    }

    override fun subscribe() {
        broadcastDataService.positionChangeSignal.subscribe(this::onCurrentBroadcastPositionChanged)
    }

    override fun unsubscribe() {
        // Bound references to the same method on the same instance compare equal, so this matches
        // the reference passed in subscribe.
        broadcastDataService.positionChangeSignal.unsubscribe(this::onCurrentBroadcastPositionChanged)
    }
}
