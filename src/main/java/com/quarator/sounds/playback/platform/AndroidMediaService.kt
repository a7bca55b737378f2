/*
 * Runs media playback as an Android media browser service by forwarding each browsing and
 * lifecycle callback to a MediaServiceDelegate. The delegate gets the service through a
 * MediaServiceAdapter and is set up in onCreate with the application object. The companion lets
 * other code start the service in the foreground.
 */
package com.quarator.sounds.playback.platform

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import app.common2.Logger2
import app.mediaservice.MediaServiceDelegate
import app.mediaservice.runForeground
import app.mediaservice.MediaServiceAdapter
import app.mediaservice.PlaybackModule
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.SoundsApplication

class AndroidMediaService : MediaBrowserServiceCompat() {
    /**
     * The delegate is built when the service object is constructed, before onCreate, and is only
     * given the application later in initialize.
     */
    private var delegate = MediaServiceDelegate(PlaybackModule(), MediaServiceAdapter(this))

    /**
     * clientUid is not passed on, so the delegate decides the root from the package name and hints
     * alone.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        return delegate.onGetRoot(clientPackageName, rootHints)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        delegate.onLoadChildren(parentId, result)
    }

    override fun onCreate() {
        super.onCreate()
        // The cast throws ClassCastException unless the application is a SoundsApplication.
        delegate.initialize(this.application as SoundsApplication)
    }

    override fun onDestroy() {
        // The delegate is torn down before the framework's own onDestroy runs.
        delegate.onDestroy()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The delegate's return value becomes the service's restart mode, and flags and startId
        // are ignored.
        return delegate.onStartCommand(intent)
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // Only the delegate is told about the removed task; the superclass method is not called.
        delegate.onTaskRemoved()
    }

    companion object {
        /**
         * statsBroadcastService may be null and is passed unchanged to runForeground, which wraps
         * the start call.
         */
        fun startForegroundService(statsBroadcastService: StatsDispatcher?, context: Context) {
            Logger2.log("AndroidMediaService", "ContextCompat.startForegroundService()")
            runForeground(statsBroadcastService) {
                ContextCompat.startForegroundService(
                    context,
                    Intent(context, AndroidMediaService::class.java)
                )
            }
        }
    }
}
