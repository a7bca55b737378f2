package app.nowplaying2

import com.quarator.sounds.playback.LastPlaybackRequestInfo
import com.quarator.sounds.playback.MediaContext

// Provides persisted playback information such as the last playback request and its media context.
interface PlaybackStore {
    /**
     * Clears both the last playback request info and its media context.
     */
    fun clear()

    var lastPlaybackRequestInfo: LastPlaybackRequestInfo?
    var mediaContext: MediaContext?
}
