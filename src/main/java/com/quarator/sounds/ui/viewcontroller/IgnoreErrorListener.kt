package com.quarator.sounds.ui.viewcontroller

import com.quarator.sounds.playback.PlaybackError

/** Error listener that ignores every playback error. */
internal object IgnoreErrorListener : (PlaybackError) -> Unit {
    /**
     * Left empty on purpose. Installing this object takes the place of removing a listener.
     */
    override fun invoke(error: PlaybackError) {
    }
}
