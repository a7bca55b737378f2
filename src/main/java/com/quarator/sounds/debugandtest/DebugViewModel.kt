package com.quarator.sounds.debugandtest

import android.arch.lifecycle.ViewModel
import com.quarator.sounds.identity.BbcIdService
import com.quarator.sounds.playback.PlaybackService

/**
 * Holds no state of its own; each action forwards straight to the injected service.
 */
class DebugViewModel(private val playbackService: PlaybackService, private val bbcIdService: BbcIdService) : ViewModel() {

    fun resetBbcId() {
        bbcIdService.reset()
    }

    fun stopPlayback() {
        playbackService.stop()
    }
}
