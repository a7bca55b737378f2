/*
 * Thin ViewModel that forwards calls to the playback, remote config and identity services. It
 * keeps no state, so each call reflects the current service value.
 */
package app.debugmenu

import androidx.lifecycle.ViewModel
import app.identity.AuthFacade
import app.playback5.PlaybackController
import com.quarator.sounds.config.remote.HighlightConfig
import com.quarator.sounds.config.remote.RemoteConfigService

class DebugMenuViewModel(private val playbackService: PlaybackController,
                         private val remoteConfigService: RemoteConfigService,
                         private val idService: AuthFacade
): ViewModel() {
    fun clearPlayerContent() {
        playbackService.reset()
    }

    fun getUserHashedId(): String? {
        return idService.getUserId()
    }

    /**
     * Reads the whole config on each call and returns only its highlight part.
     */
    fun getHighlightConfig(): HighlightConfig = remoteConfigService.getConfig().highlight
}
