/*
 * Serves media browsing for car head units: it answers root and child requests from media
 * controllers, hands tree loading to an AutoMediaBrowserProvider and exposes a MediaIdPlayer for
 * playback. Both collaborators are built in setSoundsContext. Before that call, onGetRoot returns
 * a bare root and loadChildren sends an empty list. loadChildren detaches its Result and passes a
 * ChildrenResultCallback to the provider, which later turns MediaItemSource lists into MediaItems,
 * or sends an empty list on error. Client package names are mapped to display names, which decide
 * the root menu item each client receives.
 */
package app.automotive.browser

import android.content.res.Resources
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import androidx.media.MediaBrowserServiceCompat
import androidx.media.MediaBrowserServiceCompat.BrowserRoot
import androidx.media.MediaBrowserServiceCompat.Result
import app.bootstrap.AppDependencies
import app.browse.DownloadItemsProvider
import app.browse.items.MediaItemSource
import app.browse.menu.ContainerItemId
import app.download.PlayableMetadataMapper
import app.json.MoshiJsonCodec
import com.quarator.sounds.R

class AutoMediaBrowser(
    private val resources: Resources,
    private val menuNotifyChanged: (String) -> Unit,
) : MediaBrowserDelegate {

    /**
     * Guards the lateinit fields in loadChildren and onGetRoot. player is not guarded, so
     * calling it first throws.
     */
    private var isInitialized = false
    private lateinit var mediaBrowserMusicManager: AutoMediaBrowserProvider
    private lateinit var mediaSessionCallback: MediaIdPlayer

    /**
     * A single codec instance, created with the browser and passed to the provider each time
     * setSoundsContext runs.
     */
    private val browseRepository = MoshiJsonCodec()

    // Maps known media controller package names to their display names
    private val packageDisplayNames = mapOf(
        resources.getString(R.string.androidauto_springboard_package_name) to resources.getString(R.string.androidauto_partner_name_android_auto),
        resources.getString(R.string.dhu_springboard_package_name) to resources.getString(R.string.dhu_partner_name)
    )

    override val player: MediaIdPlayer
        get() = mediaSessionCallback

    /**
     * Builds both collaborators from the service locator and sets isInitialized only after both
     * lateinit fields are assigned, so the guarded methods never read an unassigned field. Calling
     * this again replaces both collaborators with fresh instances.
     */
    override fun setSoundsContext(soundsContext: AppDependencies) {
        val config = soundsContext.serviceLocator.playbackServiceBinderRemoteConfig.remoteConfig

        mediaBrowserMusicManager = AutoMediaBrowserProvider(
            soundsContext.resources,
            soundsContext.serviceLocator.downloadManager,
            soundsContext.serviceLocator.dataStore,
            soundsContext.serviceLocator.cacheStore,
            soundsContext.serviceLocator.playerController,
            soundsContext.serviceLocator.stationRepository,
            soundsContext.serviceLocator.downloadQueue,
            soundsContext.serviceLocator.settingsStore,
            PlayableMetadataMapper(),
            soundsContext.serviceLocator.programmeRepository,
            browseRepository,
            soundsContext.serviceLocator.playerState,
            soundsContext.serviceLocator.statsBroadcastService,
            soundsContext.serviceLocator.podcastsService,
            config.rmsConfig
        )

        // The download provider gets its own PlayableMetadataMapper instance, separate from the
        // one given to the browse provider.
        val downloadItemProvider = DownloadItemsProvider(
            soundsContext.serviceLocator.settingsStore,
            PlayableMetadataMapper(),
            soundsContext.serviceLocator.playerState
        )

        mediaSessionCallback = PlatformMediaIdPlayer(
            soundsContext.serviceLocator.contentRepository,
            soundsContext.serviceLocator.playbackTracker,
            downloadItemProvider,
            soundsContext.serviceLocator.playbackServiceBinder,
            soundsContext.serviceLocator.playerState,
            soundsContext.serviceLocator.programmeRepository
        )
        isInitialized = true
        // Reports the root container id through menuNotifyChanged once real children can be served
        // instead of the empty fallback.
        menuNotifyChanged(ContainerItemId.root().toString())
    }

    /**
     * Only the two known controller packages, the keys of packageDisplayNames, are listed; other
     * clients still get a root, under the generic display name.
     */
    override val supportedIds: List<String>
        get() = packageDisplayNames.keys.toList()

    override fun loadChildren(
        parentId: String,
        result: Result<MutableList<MediaItem>>
    ) {
        if (!isInitialized) {
            result.sendResult(mutableListOf())
        } else {
            // For media items that need to be loaded, use detach to indicate that we want to send the results
            // at a later stage.
            result.detach()
            val resultCallback = ChildrenResultCallback(result, this)

            // The parent id is parsed back into a ContainerItemId, the same form that onGetRoot
            // and setSoundsContext produce with toString.
            val parentMenuId = ContainerItemId.parse(parentId)
            mediaBrowserMusicManager.loadChildren(
                parentMenuId,
                resultCallback
            )
        }
    }

    /**
     * Example: a client whose rootHints contain EXTRA_SUGGESTED receives the recommendations id,
     * while any other client receives the root menu item chosen for its display name. In both
     * cases the extras carry only the content style flag.
     */
    override fun onGetRoot(
        clientPackageName: String,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot {
        if (!isInitialized) {
            return createEmptyRoot(rootHints)
        }
        val clientDisplayName = getClientDisplayName(clientPackageName)
        val rootMenuId = mediaBrowserMusicManager.getRootMenuItem(clientDisplayName)
        val extras = Bundle().apply {
            putBoolean("android.media.browse.CONTENT_STYLE_SUPPORTED", true)
        }
        // Only the presence of EXTRA_SUGGESTED is checked; its value is never read.
        return if (rootHints != null && rootHints.containsKey(BrowserRoot.EXTRA_SUGGESTED)) {
            // Created a root for recommendations when EXTRA_SUGGESTED is included
            createSuggestedRoot(extras)
        } else {
            createBrowserRoot(rootMenuId, extras)
        }
    }

    private fun createBrowserRoot(
        rootMenuId: ContainerItemId,
        extras: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot {
        return MediaBrowserServiceCompat.BrowserRoot(
            rootMenuId.toString(),
            extras
        )
    }

    private fun createSuggestedRoot(
        extras: Bundle
    ): MediaBrowserServiceCompat.BrowserRoot {
        val rootMenuId = ContainerItemId.recommendations()
        return createBrowserRoot(rootMenuId, extras)
    }

    /**
     * Used before initialization: it gives the plain root id and passes the caller's rootHints
     * back unchanged as extras, without the content style flag.
     */
    private fun createEmptyRoot(
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot {
        val rootMenuId = ContainerItemId.root()
        return MediaBrowserServiceCompat.BrowserRoot(
            rootMenuId.toString(),
            rootHints
        )
    }

    /**
     * Example: a package that is not one of the two mapped controllers falls back to the generic
     * auto partner name string.
     */
    private fun getClientDisplayName(clientPackageName: String): String =
        packageDisplayNames.getOrDefault(
            clientPackageName,
            resources.getString(R.string.androidauto_partner_name_auto)
        )

    /**
     * Each source is converted in order with toMediaItem into a new mutable list, the type that
     * Result expects.
     */
    private fun toMediaItems(mediaItems: List<MediaItemSource>): MutableList<MediaItem> {
        return mediaItems.mapTo(mutableListOf()) { mediaItem ->
            mediaItem.toMediaItem()
        }
    }

    /**
     * Bridges the provider's callback to the detached Result. It holds the browser only to reuse
     * toMediaItems. A Result accepts one send, so only one of these methods may run, and only
     * once, per request.
     */
    private class ChildrenResultCallback(
        private val result: Result<MutableList<MediaItem>>,
        private val browser: AutoMediaBrowser
    ) : ChildrenCallback {

        override fun onSuccess(items: List<MediaItemSource>) {
            result.sendResult(browser.toMediaItems(items))
        }

        override fun onError() {
            // A failure still answers with an empty list, so the client's pending request
            // completes.
            result.sendResult(mutableListOf())
        }
    }
}
