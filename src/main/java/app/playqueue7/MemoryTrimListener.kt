/*
 * Reacts to system memory callbacks by calling StatsDispatcher.onAppStopped when the playback
 * service reports it is supported; configuration changes are ignored.
 */
package app.playqueue7

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import app.availability.PlaybackService

class MemoryTrimListener(private val statsBroadcastService: StatsDispatcher, private val playbackService: PlaybackService) : ComponentCallbacks2 {
    /**
     * Both onLowMemory and the UI-hidden trim level route here; nothing happens unless
     * isSupported() returns true.
     */
    private fun releaseCachesIfIdle() {
        if (playbackService.isSupported()) {
            statsBroadcastService.onAppStopped()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}
    override fun onLowMemory() {
        releaseCachesIfIdle()
    }

    /**
     * Only the UI-hidden level releases caches; every other trim level is ignored, while
     * onLowMemory always releases.
     */
    override fun onTrimMemory(level: Int) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            releaseCachesIfIdle()
        }
    }
}
