package com.quarator.sounds.playback.metadata

import com.quarator.sounds.playback.MediaPlayer
import com.quarator.sounds.playback.OnDemandPlaybackInfoProvider
import com.quarator.sounds.rms.broadcasts.BroadcastDataService
import com.quarator.sounds.rms.broadcasts.LivePlaybackInfoProvider

/**
 * Live items take their position from the broadcast boundaries, on-demand items from the player.
 */
class PlaybackInfoProviderService(
    private val mediaPlayer: MediaPlayer,
    private val broadcastDataService: BroadcastDataService
) {
    fun createPlaybackInfoProvider(isLive: Boolean): PlaybackInfoProvider =
        if (isLive) {
            LivePlaybackInfoProvider(broadcastDataService)
        } else {
            OnDemandPlaybackInfoProvider(mediaPlayer)
        }
}
