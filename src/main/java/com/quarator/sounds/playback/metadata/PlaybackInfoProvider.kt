package com.quarator.sounds.playback.metadata

import com.quarator.sounds.util.Observable

/**
 * Reports the playback position of the current item while registered.
 */
interface PlaybackInfoProvider {
    val playbackInfoChanges: Observable<PlaybackInfoChangeEvent>

    fun register()

    fun unregister()
}
