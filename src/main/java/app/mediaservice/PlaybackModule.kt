/*
 * Creates the media service's collaborators: the session, receivers, browser delegate, metadata
 * and state builders, action updater, notification factory and player controls, mostly from
 * ServiceLocator members. setApplication must be called before any method that reads application,
 * since reading the unset lateinit field throws.
 */
package app.mediaservice

import android.app.NotificationManager
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.automotive.browser.AutoMediaBrowser
import app.automotive.browser.MediaBrowserDelegate
import app.bootstrap.AppDependencies
import app.bootstrap.ServiceLocator
import app.nowplaying3.MediaSessionMetadataBuilder
import com.quarator.sounds.SoundsApplication
import media.search.SearchHandler

class PlaybackModule {

    companion object {
        /**
         * Always true, so createMenuProvider never returns null.
         */
        fun isEnabled(): Boolean {
            return true
        }
    }

    private lateinit var application: SoundsApplication

    fun setApplication(application: SoundsApplication){
        this.application = application
    }

    fun createMediaSession(callback: MediaSessionCompat.Callback): MediaSessionController {
        return MediaSessionController(application, callback)
    }

    fun runInApplication(runWithContext: (AppDependencies) -> Unit) {
        // The block is handed to the application's whenBootstrapped, which is what supplies the
        // AppDependencies.
        application.whenBootstrapped(runWithContext)
    }

    fun createActionValidator(externalCommandContext: ServiceLocator): ActionValidator {
        return ActiveCommandValidator(externalCommandContext)
    }

    fun createNoisyReceiver(onBecomingNoisy: () -> Unit): BecomingNoisyReceiver {
        return BecomingNoisyReceiver(onBecomingNoisy)
    }

    fun createMenuProvider(menuNotifyChanged: (String) -> Unit): MediaBrowserDelegate? {
        return if(isEnabled()){
            AutoMediaBrowser(application.resources, menuNotifyChanged)
        }
        else {
            null
        }
    }

    fun createMetadataBuilderFactory(): MediaSessionMetadataBuilder {
        // A lambda is passed rather than a builder, so a new MediaMetadataCompat.Builder can be
        // made for each use.
        return MediaSessionMetadataBuilder { MediaMetadataCompat.Builder() }
    }

    fun createPlaybackActionUpdater(externalCommandContext: ServiceLocator, receiver: PlaybackListener): PlaybackActionUpdater {
        // Arguments are positional and follow the constructor's parameter order; actionSetProvider
        // keeps its default. The remote config and activityTracker passed here are the same ones
        // ActiveCommandValidator reads.
        return PlaybackActionUpdater(externalCommandContext.playbackServiceBinder, externalCommandContext.stationRepository, externalCommandContext.userRepository, externalCommandContext.playbackService, externalCommandContext.audioManager, externalCommandContext.playbackServiceBinderRemoteConfig, externalCommandContext.activityTracker, receiver, application.resources)
    }

    fun createNotificationFactory(): NotificationFactory {
        // getSystemService returns a general type, so it is cast to NotificationManager.
        val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return NotificationFactory(application, notificationManager)
    }

    fun createCallbacks(callback: () -> Unit): NotificationDismissReceiver {
        return NotificationDismissReceiver(callback)
    }

    fun createPlaybackStateUpdater(externalCommandContext: ServiceLocator, actionValidator: ActionValidator): PlayerControls {
        return PlayerControls(actionValidator, externalCommandContext.playbackServiceBinder, externalCommandContext.statsBroadcastService)
    }

    fun createPlaybackStateBuilder(): PlaybackStateCompat.Builder {
        return PlaybackStateCompat.Builder()
    }

    fun createMediaMetadataHelper(): PlaybackStateMapper {
        return PlaybackStateMapper()
    }

    /**
     * Returns the locator's existing preferenceStore as the SearchHandler instead of building a
     * new object.
     */
    fun createPlayerStateSource(externalCommandContext: ServiceLocator): SearchHandler {
        return externalCommandContext.preferenceStore
    }


    /**
     * Commands are allowed only when the remote config status is on and authentication is
     * available, the same condition PlaybackActionUpdater uses for setEnabled; both are read again
     * on every call, so changes take effect at once.
     */
    class ActiveCommandValidator(private val externalCommandContext: ServiceLocator): ActionValidator {
        override fun isAllowed(): Boolean {
            return externalCommandContext.playbackServiceBinderRemoteConfig.getConfig().status.on && externalCommandContext.activityTracker.isAuthenticationAvailable()
        }
    }
}
