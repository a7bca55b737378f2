package com.quarator.sounds.playback

import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.util.Signal

/**
 * Polls the track now playing on a live station while it plays; trackUpdates fires when the track
 * changes or is cleared.
 */
interface LiveTrackNowPlayingRefresher {
    val trackUpdates: Signal<Unit>
    val currentTrack: Track?
    fun onPlaybackStateChanged(newState: PlaybackState, isPlayingLiveContent: Boolean, featureEnabled: Boolean)
}
