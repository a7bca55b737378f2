package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.playback.PlaybackService

class GlobalPlaybackErrorViewModel (
    private val playbackService: PlaybackService
) : ViewModel() {

    var errorListener: (PlaybackError) -> Unit = {}

    /**
     * Forwards to errorListener, so it can be replaced without re-registering; removeListener
     * removes this fixed instance.
     */
    private val playbackErrorListener: (PlaybackError) -> Unit = {
        errorListener(it)
    }

    fun addListener() {
        playbackService.errorEvents.addListener(playbackErrorListener)
    }

    fun removeListener() {
        playbackService.errorEvents.removeListener(playbackErrorListener)
    }
}
