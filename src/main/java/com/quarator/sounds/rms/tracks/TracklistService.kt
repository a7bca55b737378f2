package com.quarator.sounds.rms.tracks

import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.util.Result2

/**
 * Loads the whole tracklist of a version.
 */
interface TracklistService {
    fun getTracks(vpid: Vpid, onResult: (Result2<List<Track>>) -> Unit)
}
