/*
 * Implements PlaybackStore directly on two JsonPreference stores, one per property, and keeps no
 * copy in memory. Each read calls get() and each write calls set() with the value, null included.
 */
package app.nowplaying2

import app.notifications.storage.JsonPreference
import com.quarator.sounds.playback.LastPlaybackRequestInfo
import com.quarator.sounds.playback.MediaContext

class PersistentPlaybackStore(
    private val lastPlaybackRequestInfoPersistenceService: JsonPreference<LastPlaybackRequestInfo>,
    private val mediaContextPersistentService: JsonPreference<MediaContext>
) : PlaybackStore {
    override fun clear() {
        lastPlaybackRequestInfoPersistenceService.clear()
        mediaContextPersistentService.clear()
    }

    override var mediaContext: MediaContext?
        get() = mediaContextPersistentService.get()
        set(value) {
            mediaContextPersistentService.set(value)
        }

    override var lastPlaybackRequestInfo: LastPlaybackRequestInfo?
        get() = lastPlaybackRequestInfoPersistenceService.get()
        set(value) {
            lastPlaybackRequestInfoPersistenceService.set(value)
        }
}
