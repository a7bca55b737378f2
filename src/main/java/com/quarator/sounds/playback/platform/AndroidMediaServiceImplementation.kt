/*
 * Connects an Android media browser service to the app's playback layer: a media session's
 * callbacks pass transport commands to the player controls, and playback listener events push
 * state, metadata and notifications back into that session. onCreate must run first, since it
 * builds the resources, browser extensions, notification factory, receivers and session.
 * setUpServices runs later from the runInApplication callback, wires the playback services,
 * registers the listener and activates the session. The shared flag errorShown holds an error
 * state on the session until metadata arrives while enabled. pendingForeground defers a foreground
 * request until the media notification exists, and onDestroy undoes activation and registrations.
 */
package com.quarator.sounds.playback.platform

import android.app.Service
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.automotive.browser.MediaBrowserDelegate
import app.bootstrap.AppDependencies
import com.quarator.sounds.cast.CastManager
import app.device.DeviceInfo
import app.image3.ImageLoader
import app.legacy.playqueue.LegacyPlayQueueMetadata
import app.mediaservice.ActionValidator
import app.mediaservice.BecomingNoisyReceiver
import app.mediaservice.MediaServiceHost
import app.mediaservice.MediaSessionController
import app.mediaservice.NotificationDismissReceiver
import app.mediaservice.NotificationFactory
import app.mediaservice.PlaybackActionUpdater
import app.mediaservice.PlaybackActions
import app.mediaservice.PlaybackListener
import app.mediaservice.PlaybackModule
import app.mediaservice.PlaybackNotificationManager
import app.mediaservice.PlaybackStateMapper
import app.mediaservice.PlayerControls
import app.nowplaying3.MediaSessionMetadataBuilder
import app.nowplaying3.NowPlayingMetadataBuilder
import app.playback.model.PlayerState
import app.playback3.PlaybackType
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.position.PlaybackPositionRepository
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.util.Logger
import media.search.SearchHandler

/**
 * The hosting service passes its lifecycle and browser calls to this class and gets notification,
 * foreground, receiver and stop requests back through serviceHooks.
 */
class AndroidMediaServiceImplementation(
    private val componentProvider: PlaybackModule,
    private val serviceHooks: MediaServiceHost
) {
    // Set when foreground was requested before the playback notification existed
    private var pendingForeground = false

    /**
     * Assigned in onCreate; reading any of these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var resources: Resources
    private lateinit var mediaSession: MediaSessionController
    /**
     * The nullable collaborators stay null until setUpServices runs, so every call made through
     * them with ?. before then is silently skipped.
     */
    private var queryResolver: SearchHandler? = null
    private var mediaServiceUpdater: PlaybackActionUpdater? = null
    private var castSessionService: CastManager? = null
    private lateinit var imageLoader: ImageLoader
    private var commandIntegration: PlayerControls? = null
    private lateinit var notificationDismissedReceiver: NotificationDismissReceiver
    private var playbackNotification: PlaybackNotificationManager? = null
    private lateinit var deviceInfo: DeviceInfo
    private lateinit var playbackStateMapper: PlaybackStateMapper
    private lateinit var audioBecomingNoisyBroadcastReceiver: BecomingNoisyReceiver
    /**
     * Assigned only in setUpServices, so onMetadataChanged and updatePlaybackState must not run
     * before it.
     */
    private lateinit var metadataService: MetadataChangeObserver
    private lateinit var notificationManager: NotificationFactory

    private lateinit var playbackService: PlaybackController
    private lateinit var playbackPositionService: PlaybackPositionRepository
    private lateinit var mediaSessionMetadataService: NowPlayingMetadataBuilder
    private lateinit var mediaMetadataCompatAdapter: MediaSessionMetadataBuilder
    private var enablementChecker: ActionValidator? = null

    /**
     * Built with listOfNotNull, so it is empty when createMenuProvider returns null; onGetRoot
     * then denies every client and onLoadChildren sends nothing.
     */
    private lateinit var extensions: List<MediaBrowserDelegate>

    /**
     * Set by showErrorMessage and cleared by clearErrorState; while true, updatePlaybackState
     * returns early so the error state stays on the session.
     */
    private var errorShown = false

    /**
     * A PLAYING state may bring the notification up, but other states only update one that is
     * already showing, so a pause never makes a new notification appear.
     */
    private fun shouldShowNotification(state: PlayerState): Boolean {
        return (state == PlayerState.PLAYING || playbackNotification?.isShowing() == true)
    }

    /**
     * Resolves the string resource and publishes it as an app error. The flag is set after
     * setErrorState, so that call still sees the earlier value.
     */
    private fun showErrorMessage(messageStringId: Int) {
        val message = resources.getString(messageStringId)
        setErrorState(PlaybackStateCompat.ERROR_CODE_APP_ERROR, message)
        errorShown = true
    }

    /**
     * Publishes STATE_ERROR with unknown position and speed 0. Metadata is replaced with a
     * duration-only entry only on the first error, because errorShown is still false then; later
     * errors leave the metadata alone.
     */
    private fun setErrorState(errorCode: Int, message: String) {
        val error = PlaybackStateCompat.Builder()
        error.setState(PlaybackStateCompat.STATE_ERROR, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
        error.setErrorMessage(errorCode, message)

        mediaSession.setPlaybackState(error.build())
        if (!errorShown) {
            mediaSession.setMetadata(MediaMetadataCompat.Builder().apply {
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN)
            }.build())
        }

    }

    /**
     * Used when no media notification exists yet, so the host still has a notification under the
     * Playback id.
     */
    private fun showPlaceholderNotification() {
        Logger.d(LOG_TAG, "show placeholder")
        serviceHooks.showNotification(SoundsNotificationType.Playback.id, notificationManager.createNotificationHelper().build())
    }

    /**
     * With a media notification present, it is shown and the method returns. Otherwise the
     * placeholder is shown and pendingForeground asks activateMediaSession to repeat this once the
     * real notification exists.
     */
    private fun startForegroundNotification() {
        Logger.d(LOG_TAG, "startForeground")

        playbackNotification?.let {
            serviceHooks.showNotification(SoundsNotificationType.Playback.id, it.createNotification())
            return
        }
        showPlaceholderNotification()
        pendingForeground = true

    }

    private fun setSessionPlaybackState(state: PlaybackStateCompat) {
        mediaSession.setPlaybackState(state)
    }

    /**
     * Forwards the loaded metadata to the notification only under the same showing rule as state
     * updates.
     */
    private fun updateNotificationMetadata(
        state: PlayerState,
        meta: PlayableMetadata,
        briefMediaMetadataCompat: MediaMetadataCompat
    ) {
        if (shouldShowNotification(state)) {
            playbackNotification?.updateMetadata(meta, briefMediaMetadataCompat)
        }
    }

    /**
     * Skipped while an error is shown. The position comes from the repository by metadata id,
     * using LIVE_PLAY_HEAD for live metadata and ON_DEMAND otherwise. It is
     * PLAYBACK_POSITION_UNKNOWN when there is no metadata or no stored position. The actions are
     * written into the builder and their extras are applied to the session before the state is
     * published.
     */
    private fun updatePlaybackState(state: PlayerState, actions: PlaybackActions) {
        if (errorShown) return
        val meta = metadataService.currentMetadata
        val position = meta?.let {
            playbackPositionService.getPlaybackPosition(it.id, if (meta.isLive) PlaybackType.LIVE_PLAY_HEAD else PlaybackType.ON_DEMAND)
        }
        // Converted to Long before multiplying to get milliseconds: a stored 42 seconds becomes
        // 42000.
        val positionMs: Long = if (position != null) position.playPositionSeconds.toLong() * 1000 else PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN

        val stateBuilder = componentProvider.createPlaybackStateBuilder()
        stateBuilder.setState(playbackStateMapper.toPlaybackStateCode(state), positionMs, 0f)
        actions.writeTo(stateBuilder)

        actions.applyExtras(mediaSession)

        setSessionPlaybackState(stateBuilder.build())

        if (shouldShowNotification(state)) {
            playbackNotification?.setPlaybackState(state)
        }
    }

    /**
     * isCasting serves as the activation marker, so a second call does nothing until
     * deactivateMediaSession clears it. The notification is created with an initial PLAYING state
     * from the services set in setUpServices.
     */
    private fun activateMediaSession() {
        if (!mediaSession.isCasting) {
            mediaSession.setCasting(true)
            serviceHooks.registerReceiver(audioBecomingNoisyBroadcastReceiver, BecomingNoisyReceiver.getIntentFilter())
            playbackNotification = notificationManager.createMediaNotification(
                mediaSession.sessionToken,
                PlayerState.PLAYING,
                imageLoader,
                deviceInfo,
                playbackService
            )
            // Cleared after the retry, because startForegroundNotification now takes the
            // notification branch and does not set the flag again.
            if (pendingForeground) {
                startForegroundNotification()
                pendingForeground = false
            }
        }
    }

    /**
     * False until setUpServices assigns the validator, so early browser requests are treated as
     * disabled.
     */
    private val isEnabled: Boolean
        get() = enablementChecker?.isAllowed() ?: false

    /**
     * Only an earlier error wipes the session metadata and publishes an empty state; in every case
     * the flag ends false so state updates resume.
     */
    private fun clearErrorState() {
        if (errorShown) {
            val stateBuilder = PlaybackStateCompat.Builder()
            mediaSession.setMetadata(null)
            mediaSession.setPlaybackState(stateBuilder.build())
        }
        errorShown = false
    }

    /**
     * Counterpart of activateMediaSession and a no-op when not active: it drops the noisy receiver
     * and leaves the foreground, keeping or removing the notification, then stops the service.
     */
    private fun deactivateMediaSession(removeNotification: Boolean) {
        if (mediaSession.isCasting) {
            mediaSession.setCasting(false)
            serviceHooks.unregisterReceiver(audioBecomingNoisyBroadcastReceiver)
            Logger.d(LOG_TAG, "stopForeground via deactivateMediaSession and remove notif: $removeNotification")
            serviceHooks.stopForeground(removeNotification)
            serviceHooks.stopSelf()
        }
    }

    /**
     * Disabling resets the notification and leaves the foreground with the notification removed.
     * Enabling asks the updater to refresh, which sends current state back through the listener.
     */
    private fun onEnablementChanged(appEnabled: Boolean) {
        if (!appEnabled) {
            Logger.d(LOG_TAG, "stopForeground via onAppEnablementChange")
            playbackNotification?.reset()
            serviceHooks.stopForeground(true)
        } else {
            mediaServiceUpdater?.refresh()
        }
    }

    /**
     * Dismissing the notification also stops playback, so audio does not continue without visible
     * controls.
     */
    private fun onNotificationDismissed() {
        playbackNotification?.cancelNotification()
        playbackService.stopPlayback()
    }

    /**
     * Ignored entirely while disabled. PLAYING promotes the service to the foreground, ERROR
     * removes the notification and the foreground state, and any other state only updates the
     * session.
     */
    private fun onPlaybackStateChanged(newState: PlayerState, actions: PlaybackActions) {
        if (isEnabled) {
            when (newState) {
                PlayerState.PLAYING -> {
                    startForegroundNotification()
                }
                PlayerState.ERROR -> {
                    Logger.d(LOG_TAG, "stopForeground via onPlaybackStateOrPositionChange to $newState")
                    playbackNotification?.cancelNotification()
                    serviceHooks.stopForeground(true)
                }
                else -> {
                }
            }
            updatePlaybackState(newState, actions)
        }
    }

    /**
     * Leaves the foreground but passes false, so the notification stays visible after a user stop.
     */
    private fun onPlaybackStoppedByUser() {
        Logger.d(LOG_TAG, "stopForeground via onPlaybackStoppedByUser")
        serviceHooks.stopForeground(false)
    }

    /**
     * Runs from the runInApplication callback and needs the session built in onCreate. The
     * validator is created first because the state updater takes it. The services are assigned
     * before activateMediaSession because the notification it creates uses imageLoader, deviceInfo
     * and playbackService.
     */
    private fun setUpServices(context: AppDependencies) {
        val serviceDependencies = context.serviceLocator

        val actionValidator = componentProvider.createActionValidator(serviceDependencies)
        enablementChecker = actionValidator

        commandIntegration = componentProvider.createPlaybackStateUpdater(serviceDependencies, actionValidator)
        mediaMetadataCompatAdapter = componentProvider.createMetadataBuilderFactory()

        imageLoader = serviceDependencies.featureFlags
        deviceInfo = serviceDependencies.analyticsTracker

        metadataService = serviceDependencies.playbackService
        playbackService = serviceDependencies.playbackServiceBinder
        playbackPositionService = serviceDependencies.stationRepository
        mediaSessionMetadataService = serviceDependencies.networkStatus
        deviceInfo = serviceDependencies.analyticsTracker

        castSessionService = serviceDependencies.castManager
        // The cast session is attached before activation, so the session is active with casting
        // attached when the listener starts sending events.
        mediaSession.attachCastSession(serviceDependencies.castManager)
        activateMediaSession()

        // Routes playback layer events into this class; clearSession is handled by doing nothing.
        val updateHandler = object : PlaybackListener {
            override fun updatePlaybackState(newState: PlayerState, actions: PlaybackActions) {
                this@AndroidMediaServiceImplementation.onPlaybackStateChanged(newState, actions)
            }

            override fun clearNotification() {
                onPlaybackStoppedByUser()
            }

            override fun setEnabled(enabled: Boolean) {
                this@AndroidMediaServiceImplementation.onEnablementChanged(enabled)
            }

            override fun updateMetadata(
                playableMetadata: PlayableMetadata?,
                playQueueMetadata: LegacyPlayQueueMetadata,
                playbackState: PlayerState,
                actions: PlaybackActions,
            ) {
                // Metadata is handled first: when enabled it clears errorShown, so the following
                // state update is published and not dropped by the error guard.
                this@AndroidMediaServiceImplementation.onMetadataChanged(playableMetadata, playQueueMetadata, playbackState)
                this@AndroidMediaServiceImplementation.updatePlaybackState(playbackState, actions)
            }

            override fun clearSession() {
            }

        }

        // The updater gets the listener and is registered before the search handler is assigned,
        // so voice searches arriving in between are dropped.
        mediaServiceUpdater = componentProvider.createPlaybackActionUpdater(serviceDependencies, updateHandler)

        mediaServiceUpdater?.register()

        queryResolver = componentProvider.createPlayerStateSource(serviceDependencies)

        // Extensions get the application context last, after the session and services are wired.
        extensions.forEach { it.setSoundsContext(context) }
    }

    /**
     * When disabled, the generic error is shown in place of metadata. When enabled, the error is
     * cleared and, for non-null metadata, the loader's callback builds compat metadata, updates
     * the notification, then sets it on the session. Null metadata only clears the error.
     */
    fun onMetadataChanged(meta: PlayableMetadata?, playQueueMetadata: LegacyPlayQueueMetadata, state: PlayerState) {
        if (isEnabled) {
            clearErrorState()
            meta?.let {
                mediaSessionMetadataService.load(it, playQueueMetadata) { metadata ->
                    val mediaMetadataCompat = mediaMetadataCompatAdapter.build(metadata)
                    updateNotificationMetadata(state, meta, mediaMetadataCompat)
                    mediaSession.setMetadata(mediaMetadataCompat)
                }
            }
        } else {
            showErrorMessage(R.string.incar_error_generic)
        }
    }

    /**
     * Setup runs in dependency order: the application is set on the module first, then resources
     * and extensions, then the notification factory and receivers, and the session comes last. The
     * remaining wiring is left to setUpServices.
     */
    fun onCreate(application: SoundsApplication) {
        componentProvider.setApplication(application)

        resources = application.resources
        extensions = listOfNotNull(
            componentProvider.createMenuProvider { id ->
                serviceHooks.notifyChildrenChanged(id)
            })

        notificationManager = componentProvider.createNotificationFactory()
        playbackStateMapper = componentProvider.createMediaMetadataHelper()
        // Registered with the application and unregistered in onDestroy.
        notificationDismissedReceiver = componentProvider.createCallbacks { onNotificationDismissed() }
        notificationDismissedReceiver.register(application)

        // Headphone disconnects pause through commandIntegration; before setUpServices this does
        // nothing.
        audioBecomingNoisyBroadcastReceiver = componentProvider.createNoisyReceiver { commandIntegration?.pause() }

        // Every callback forwards to the current collaborators, so commands arriving before
        // setUpServices are dropped.
        val mediaSessionCallback = object : MediaSessionCompat.Callback() {

            override fun onPlay() {
                commandIntegration?.play()
            }

            override fun onPause() {
                commandIntegration?.pause()
            }

            override fun onStop() {
                commandIntegration?.stop()
            }

            override fun onPlayFromSearch(query: String, extras: Bundle?) {
                queryResolver?.search(query)
            }

            // While enabled, every extension's player receives the media id; while disabled the
            // request is ignored.
            override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
                if (isEnabled) {
                    extensions.forEach { extension ->
                        extension.player.playMediaId(mediaId, extras)
                    }
                }
            }

            override fun onSkipToNext() {
                commandIntegration?.skipToNextProgramme()
            }

            override fun onSkipToPrevious() {
                commandIntegration?.skipToPreviousProgramme()
            }

            override fun onSeekTo(pos: Long) {
                commandIntegration?.seekTo(pos)
            }

            // Unrecognised or null actions parse to null and exit the let block. Each known action
            // maps to one control call, and the two fixed-duration seeks use 20.
            override fun onCustomAction(action: String?, extras: Bundle?) {
                this@AndroidMediaServiceImplementation.commandIntegration?.let { integration ->
                    val command = AndroidPlaybackCustomAction.parse(action) ?: return@let

                    when (command) {
                        AndroidPlaybackCustomAction.SKIP_TO_LIVE_EDGE -> integration.skipToPreviousItem()
                        AndroidPlaybackCustomAction.FORWARDS_FIXED_DURATION -> integration.seekForward(20)
                        AndroidPlaybackCustomAction.BACK_FIXED_DURATION -> integration.seekBackward(20)
                        AndroidPlaybackCustomAction.SKIP_TO_START -> integration.skipToNextItem()
                        else -> { //No action
                        }
                    }
                }
            }
        }
        // The session is created only after its callback exists, and its token is given to the
        // host straight away so browsers can connect before services are set up.
        mediaSession = componentProvider.createMediaSession(mediaSessionCallback)
        serviceHooks.setSessionToken(mediaSession.sessionToken)

        componentProvider.runInApplication { context ->
            setUpServices(context)
        }
    }

    /**
     * Deactivates with false, so the notification is kept, then detaches cast, releases the
     * session and unregisters both listeners.
     */
    fun onDestroy() {
        Logger.d(LOG_TAG, "onDestroy")
        deactivateMediaSession(false)
        mediaSession.detachCastSession()
        mediaSession.release()
        mediaServiceUpdater?.unregister()
        notificationDismissedReceiver.unregister()
    }

    /**
     * The first extension whose supportedIds contains the client package answers; later matches
     * are never asked.
     */
    fun onGetRoot(clientPackageName: String, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        extensions.forEach { extension ->
            if (extension.supportedIds.contains(clientPackageName)) {
                return extension.onGetRoot(clientPackageName, rootHints)
            }
        }
        // This means should result null, so our service's onLoadChildren() won't be called. We deny the client.
        return null
    }

    /**
     * When disabled, the session shows the generic error and the result is sent as null so the
     * browser request still completes.
     */
    fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        if (isEnabled) {
            extensions.forEach { extension ->
                extension.loadChildren(parentId, result)
            }
        } else {
            showErrorMessage(R.string.incar_error_generic)
            result.sendResult(null)
        }
    }

    /**
     * Goes to the foreground first, then backs out: a null intent cancels the notification and
     * stops the service, and a disabled app leaves the foreground. Refresh and media button
     * handling run in every case. START_NOT_STICKY keeps the system from recreating the service
     * after killing it unless new start intents are pending.
     */
    fun onStartCommand(intent: Intent?): Int {
        Logger.d(LOG_TAG, "onStartCommand()")
        startForegroundNotification()
        if (intent == null) {
            Logger.d(LOG_TAG, "Start command with null intent")
            playbackNotification?.cancelNotification()
            serviceHooks.stopSelf()
        } else if (!isEnabled) {
            Logger.d(LOG_TAG, "stopForeground via onStartCommand")
            playbackNotification?.cancelNotification()
            serviceHooks.stopForeground(true)
        }
        mediaServiceUpdater?.refresh()
        mediaSession.handleMediaButton(intent)
        return Service.START_NOT_STICKY
    }

    /**
     * An active cast session (STARTED) keeps playback running after the task is removed. Any other
     * state, including no cast manager yet, stops playback, cancels the notification and
     * deactivates with the notification removed.
     */
    fun onTaskRemoved() {
        Logger.d(LOG_TAG, "onTaskRemoved")
        when (castSessionService?.sessionState) {
            CastManager.SessionState.STARTED -> {
                return
            }
            else -> {
                commandIntegration?.stop()
                playbackNotification?.cancelNotification()
                deactivateMediaSession(true)
            }
        }
    }

    companion object {
        /**
         * Tag shared by every log line in this class.
         */
        private const val LOG_TAG = "AndroidMediaService"
    }

}
