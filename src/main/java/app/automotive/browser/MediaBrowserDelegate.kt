/*
 * Declares a media-browser helper that answers root requests, fills a framework Result with
 * children for a parent id, exposes a media-id player and supported ids, and takes app
 * dependencies.
 */
package app.automotive.browser

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat.BrowserRoot
import androidx.media.MediaBrowserServiceCompat.Result
import app.bootstrap.AppDependencies

interface MediaBrowserDelegate {
    val player: MediaIdPlayer
    val supportedIds: List<String>
    fun onGetRoot(clientPackageName: String, rootHints: Bundle?): BrowserRoot?
    fun loadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>)
    fun setSoundsContext(soundsContext: AppDependencies)
}
