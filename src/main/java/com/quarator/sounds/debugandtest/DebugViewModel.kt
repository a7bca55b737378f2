/*
 * Backs a debug screen by stopping playback through the controller, persisting one boolean switch
 * in the preference repository and exposing the highlight section of the remote config.
 */
package com.quarator.sounds.debugandtest

import androidx.lifecycle.ViewModel
import app.notifications.storage.PreferenceRepository
import app.playback5.PlaybackController
import com.quarator.sounds.config.remote.HighlightConfig
import com.quarator.sounds.config.remote.RemoteConfigService

class DebugViewModel(
    private val playbackService: PlaybackController,
    private val remoteConfigService: RemoteConfigService,
    private val preferenceRepository: PreferenceRepository,
) : ViewModel() {

    fun onActionClicked() {
        stopPlayback()
    }

    fun stopPlayback() {
        playbackService.reset()
    }

    /**
     * The switch state is stored, so it is restored the next time the debug screen opens.
     */
    fun isToggleEnabled(): Boolean = preferenceRepository.getBoolean(TOGGLE_KEY, false)

    fun setToggleEnabled(enabled: Boolean) {
        preferenceRepository.putBoolean(TOGGLE_KEY, enabled)
    }

    fun getHighlightConfig(): HighlightConfig = remoteConfigService.getConfig().highlight

    private companion object {
        /**
         * Both the read and the write of the switch use this key. Changing it makes a previously
         * stored switch read back as false.
         */
        const val TOGGLE_KEY = "debug_toggle"
    }
}
