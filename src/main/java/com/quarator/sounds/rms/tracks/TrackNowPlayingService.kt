package com.quarator.sounds.rms.tracks

import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.util.Result2

/**
 * Loads the tracks now playing on a live station.
 */
interface TrackNowPlayingService {
    fun getTrackNowPlaying(vpid: Vpid, onResult: (Result2<List<Track>>) -> Unit)
}
