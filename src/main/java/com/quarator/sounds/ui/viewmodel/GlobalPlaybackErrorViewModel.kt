package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.availability.PlaybackService
import com.quarator.sounds.playback.PlaybackError

class GlobalPlaybackErrorViewModel (
    private val playbackService: PlaybackService
) : ViewModel() {

    var errorListener: (PlaybackError) -> Unit = {}

    /**
     * Forwards to errorListener, so it can be replaced without re-registering; removeListener
     * removes this fixed instance.
     */
    private val playbackErrorListener: (app.playback.model.PlaybackError) -> Unit = {
        // The player reports recoverable and fatal errors with a message only; both reach the
        // listener as a generic error carrying that message.
        errorListener(PlaybackError.Generic(it.message))
    }

    fun addListener() {
        playbackService.errorEvents.addListener(playbackErrorListener)
    }

    fun removeListener() {
        playbackService.errorEvents.removeListener(playbackErrorListener)
    }
}
