/*
 * Adapts a media browser service to the app's playback layer: it owns the media session, the
 * playback notification and the broadcast receivers, and turns player updates into session state.
 * The host service calls initialize first, then routes onGetRoot, onLoadChildren, onStartCommand,
 * onTaskRemoved and onDestroy here. Player wiring arrives later through a callback from the
 * component provider, so most collaborators stay null or unset until then and session callbacks do
 * nothing. Once wired, a listener feeds metadata and state changes into onMetadataChanged and
 * updatePlaybackState. An error placeholder state, set by showMessage, blocks state updates until
 * the next metadata change clears it.
 */
package app.mediaservice

import android.app.Service
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.StringRes
import androidx.media.MediaBrowserServiceCompat
import app.bootstrap.AppDependencies
import app.common2.Logger2
import app.download.DownloadController
import app.device.DeviceInfo
import app.automotive.browser.MediaBrowserDelegate
import app.image3.ImageLoader
import app.legacy.playqueue.LegacyPlayQueueMetadata
import app.legacy.playqueue.LegacyPlayQueueState
import app.nowplaying3.MediaSessionMetadata
import app.nowplaying3.MediaSessionMetadataBuilder
import app.nowplaying3.NowPlayingMetadataBuilder
import app.playback.model.PlayerState
import app.playback3.PlaybackType
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import app.position.PlaybackPositionRepository
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.cast.CastManager
import com.quarator.sounds.legacymetadata.PlayableMetadata
import media.search.SearchHandler

internal class MediaServiceDelegate(
    private val componentProvider: PlaybackModule,
    private val serviceHooks: MediaServiceHost,
) {

    /**
     * Set when foreground is requested before the media notification exists; activateMediaSession
     * replays the request once and then clears it.
     */
    private var foregroundPending = false
    /**
     * True after showMessage publishes an error state; while true, updatePlaybackState returns
     * early. Only resetPlaceholder clears it.
     */
    private var placeholderShown = false
    /**
     * Last published metadata, so an identical result does not call setMetadata again.
     */
    private var lastMetadata: MediaSessionMetadata? = null

    private lateinit var resources: Resources

    private lateinit var mediaSession: MediaSessionController
    /**
     * This field and errorVoiceManager stay null until onPlayerContextReady runs, so earlier
     * transport callbacks are no-ops.
     */
    private var playerControls: PlayerControls? = null
    private var errorVoiceManager: ActionValidator? = null

    private lateinit var notificationDismissedReceiver: NotificationDismissReceiver
    private lateinit var audioBecomingNoisyBroadcastReceiver: BecomingNoisyReceiver

    private var foregroundNotification: PlaybackNotificationManager? = null
    private lateinit var notificationManager: NotificationFactory

    private lateinit var playbackStateMapper: PlaybackStateMapper

    private lateinit var imageService: ImageLoader
    private lateinit var deviceInformationService: DeviceInfo
    private lateinit var playbackPositionService: PlaybackPositionRepository
    private lateinit var metadataService: MetadataChangeObserver
    private lateinit var playbackService: PlaybackController
    private lateinit var preferences: DownloadController
    private lateinit var mediaSessionMetadataService: NowPlayingMetadataBuilder
    private lateinit var mediaMetadataCompatAdapter: MediaSessionMetadataBuilder

    private var audioPlayerController: LegacyPlayQueueState? = null
    private var searchHandler: SearchHandler? = null
    private var castReceiver: PlaybackActionUpdater? = null
    private var castStatus: CastManager? = null
    private var uiScheduler: StatsDispatcher? = null

    private var browseTree: MediaBrowserDelegate? = null

    /**
     * False until the validator is created, and afterwards whatever it reports; while false,
     * browsing, play-from-id, metadata and state updates fall back to the error placeholder or are
     * dropped.
     */
    private val isEnabled: Boolean
        get() = errorVoiceManager?.isAllowed() ?: false

    /**
     * Returns null when the browse tree is absent or the caller's package is not in supportedIds,
     * which makes the browser service refuse the connection.
     */
    fun onGetRoot(clientPackageName: String, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        return if (browseTree?.supportedIds?.contains(clientPackageName) == true) {
            browseTree?.onGetRoot(clientPackageName, rootHints)
        } else {
            null
        }
    }

    fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>,
    ) {
        // When disabled, the error state is published and the result gets null, so the client is
        // still answered.
        if (isEnabled) {
            browseTree?.loadChildren(parentId, result)
        } else {
            showMessage(R.string.LocationCheckAssetError)
            result.sendResult(null)
        }
    }

    /**
     * Foreground is requested before any check, so a start with a null intent or while disabled
     * still shows a notification before tearing down.
     */
    fun onStartCommand(intent: Intent?): Int {
        Logger2.log("AndroidMediaService", "onStartCommand()")
        startForegroundNotification()

        if (intent == null) {
            Logger2.log("AndroidMediaService", "Start command with null intent")
            foregroundNotification?.cancelNotification()
            serviceHooks.stopSelf()
        } else if (!isEnabled) {
            Logger2.log("AndroidMediaService", "stopForeground via onStartCommand")
            foregroundNotification?.cancelNotification()
            serviceHooks.stopForeground(true)
        }

        castReceiver?.refresh()

        // Runs in every branch, including after stopSelf, passing the intent to the session's
        // media button handling.
        mediaSession.handleMediaButton(intent)

        return Service.START_NOT_STICKY
    }

    fun onTaskRemoved() {
        Logger2.log("AndroidMediaService", "onTaskRemoved")

        // With a started cast session, removing the task leaves playback, the notification and the
        // session untouched.
        if (castStatus?.sessionState == CastManager.SessionState.STARTED) {
            return
        }

        playerControls?.stop()
        foregroundNotification?.cancelNotification()

        // Passing true removes the notification as foreground stops, then the service stops
        // itself; nothing happens if the session is not active.
        deactivateMediaSession(true)
    }

    /**
     * Posted on the playback channel when no media notification exists yet, so the service still
     * has something to show in the foreground.
     */
    private fun showPlaceholder() {

        Logger2.log("AndroidMediaService", "show placeholder")

        val placeholderNotification = notificationManager.createNotificationHelper().build()

        serviceHooks.showNotification(NotificationChannelId.Playback.id, placeholderNotification)
    }

    /**
     * Order matters: the application is set before any factory call, resources before any message,
     * and the session must exist before onPlayerContextReady, which attaches cast to it and
     * activates it.
     */
    fun initialize(application: SoundsApplication) {

        componentProvider.setApplication(application)

        resources = application.resources

        browseTree = componentProvider.createMenuProvider { parentId ->
            serviceHooks.notifyChildrenChanged(parentId)
        }

        notificationManager = componentProvider.createNotificationFactory()

        playbackStateMapper = componentProvider.createMediaMetadataHelper()

        // Dismissing the notification cancels it and stops playback through stopPlayback.
        notificationDismissedReceiver = componentProvider.createCallbacks {
            stopPlayback()
        }
        notificationDismissedReceiver.register(application)

        // Created here but registered only while the session is active; see activateMediaSession
        // and deactivateMediaSession.
        audioBecomingNoisyBroadcastReceiver = componentProvider.createNoisyReceiver {
            playerControls?.pause()
        }

        val mediaSessionCallback = object : MediaSessionCompat.Callback() {
            override fun onSkipToNext() {
                playerControls?.skipToNextProgramme()
            }

            override fun onSkipToPrevious() {
                playerControls?.skipToPreviousProgramme()
            }

            override fun onPlay() {
                playerControls?.play()
            }

            override fun onPause() {
                playerControls?.pause()
            }

            override fun onSeekTo(pos: Long) {
                playerControls?.seekTo(pos)
            }

            override fun onStop() {
                playerControls?.stop()
            }

            // Unrecognised or null actions fall into the empty branch, and nothing happens while
            // playerControls is null; both seek actions pass 20.
            override fun onCustomAction(action: String?, extras: Bundle?) {
                playerControls?.let {
                    when (CustomActionType.fromValue(action)) {
                        CustomActionType.BACK_FIXED_DURATION -> it.seekBackward(20)
                        CustomActionType.FORWARDS_FIXED_DURATION -> it.seekForward(20)
                        CustomActionType.SKIP_TO_START -> it.skipToNextItem()
                        CustomActionType.SKIP_TO_LIVE_EDGE -> it.skipToPreviousItem()
                        else -> {
                        }
                    }
                }
            }

            // When disabled, the request does not reach the player, and the error placeholder is
            // shown instead.
            override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
                if (isEnabled) {
                    browseTree?.player?.playMediaId(mediaId, extras)
                } else {
                    showMessage(R.string.LocationCheckAssetError)
                }
            }

            override fun onPlayFromSearch(query: String, extras: Bundle?) {
                searchHandler?.search(query)
            }
        }

        mediaSession = componentProvider.createMediaSession(mediaSessionCallback)

        // Hands the token to the host service so browser clients can connect to this session.
        serviceHooks.setSessionToken(mediaSession.sessionToken)

        // The callback may run later; until it does, isEnabled is false and the session has no
        // player behind it.
        componentProvider.runInApplication {
            onPlayerContextReady(it)
        }
    }

    /**
     * The validator is stored first so isEnabled works before anything else runs, and the services
     * are assigned before activateMediaSession, which passes imageService,
     * deviceInformationService and playbackService into the notification.
     */
    private fun onPlayerContextReady(soundsContext: AppDependencies) {
        val sl = soundsContext.serviceLocator
        val actionValidator = componentProvider.createActionValidator(sl)
        errorVoiceManager = actionValidator
        playerControls =
            componentProvider.createPlaybackStateUpdater(sl, actionValidator)
        mediaMetadataCompatAdapter = componentProvider.createMetadataBuilderFactory()
        imageService = sl.featureFlags
        deviceInformationService = sl.analyticsTracker
        metadataService = sl.playbackService
        playbackService = sl.playbackServiceBinder
        playbackPositionService = sl.stationRepository
        preferences = sl.settingsStore
        audioPlayerController = sl.userRepository
        mediaSessionMetadataService = sl.networkStatus
        deviceInformationService = sl.analyticsTracker
        castStatus = sl.castManager
        uiScheduler = sl.statsBroadcastService

        mediaSession.attachCastSession(sl.castManager)
        activateMediaSession()

        // Every player-side event enters the delegate through this listener; it is handed to the
        // action updater, which is registered right after creation.
        val listener = object : PlaybackListener {
            override fun updateMetadata(
                playableMetadata: PlayableMetadata?,
                playQueueMetadata: LegacyPlayQueueMetadata,
                playbackState: PlayerState,
                actions: PlaybackActions,
            ) {
                // Metadata is applied before state, so the notification gets the new item before
                // its playback state changes.
                onMetadataChanged(playableMetadata, playQueueMetadata)
                this@MediaServiceDelegate.updatePlaybackState(
                    playbackState,
                    actions
                )
            }

            override fun updatePlaybackState(
                newState: PlayerState,
                actions: PlaybackActions,
            ) {
                onPlaybackStateChanged(
                    newState,
                    actions
                )
            }

            // Clearing the session publishes the error placeholder rather than an empty state.
            override fun clearSession() {
                showMessage(R.string.LocationCheckAssetError)
            }

            override fun clearNotification() {
                onPlaybackStoppedByUser()
            }

            override fun setEnabled(enabled: Boolean) {
                onAppEnablementChanged(enabled)
            }
        }

        castReceiver =
            componentProvider.createPlaybackActionUpdater(sl, listener).also { it?.register() }
        searchHandler = componentProvider.createPlayerStateSource(sl)
        browseTree?.setSoundsContext(soundsContext)
    }

    /**
     * Disabling resets the notification and drops foreground with removal; enabling asks the
     * action updater to refresh.
     */
    private fun onAppEnablementChanged(enabled: Boolean) {
        if (!enabled) {
            Logger2.log("AndroidMediaService", "stopForeground via onAppEnablementChange")
            foregroundNotification?.reset()
            serviceHooks.stopForeground(true)
        } else {
            castReceiver?.refresh()
        }
    }

    /**
     * While disabled, every state update is dropped. PLAYING enters the foreground, ERROR cancels
     * the notification and leaves the foreground, and other states only update the session.
     */
    private fun onPlaybackStateChanged(state: PlayerState, actions: PlaybackActions) {
        if (isEnabled) {
            when (state) {
                PlayerState.PLAYING -> {
                    startForegroundNotification()
                }
                PlayerState.ERROR -> {
                    Logger2.log(
                        "AndroidMediaService",
                        "stopForeground via onPlaybackStateOrPositionChange to $state"
                    )
                    foregroundNotification?.cancelNotification()
                    serviceHooks.stopForeground(true)
                }
                else -> {
                }
            }
            updatePlaybackState(state, actions)
        }
    }

    private fun onPlaybackStoppedByUser() {
        Logger2.log("AndroidMediaService", "stopForeground via onPlaybackStoppedByUser")
        // False keeps the notification posted after leaving the foreground, so it stays visible.
        serviceHooks.stopForeground(false)
    }

    /**
     * The isCasting flag guards against a second activation, which would register the noisy
     * receiver twice and replace the notification.
     */
    private fun activateMediaSession() {
        if (!mediaSession.isCasting) {
            mediaSession.setCasting(true)
            serviceHooks.registerReceiver(
                audioBecomingNoisyBroadcastReceiver,
                BecomingNoisyReceiver.getIntentFilter()
            )
            val sessionToken = mediaSession.sessionToken
            foregroundNotification = notificationManager.createMediaNotification(
                sessionToken,
                PlayerState.PLAYING,
                imageService,
                deviceInformationService,
                playbackService
            )

            // Replays a foreground request made while only the placeholder existed, so the real
            // notification replaces it.
            if (foregroundPending) {
                startForegroundNotification()
                foregroundPending = false
            }
        }
    }

    private fun onMetadataChanged(
        playableMetadata: PlayableMetadata?,
        playQueueMetadata: LegacyPlayQueueMetadata,
    ) {
        if (isEnabled) {
            // Any metadata change clears the error placeholder first, so the following state
            // updates are published again.
            resetPlaceholder()
            playableMetadata?.let {
                // The session is updated only when the built metadata differs from the last one.
                // The notification is refreshed on every result, and lastMetadata is stored after
                // both.
                mediaSessionMetadataService.load(
                    playableMetadata,
                    playQueueMetadata
                ) { metadata ->
                    val platformMetadata = mediaMetadataCompatAdapter.build(metadata)

                    if (metadata != lastMetadata) {
                        mediaSession.setMetadata(platformMetadata)
                    }

                    updateNotificationMetadata(
                        playbackService.playbackStatus,
                        playableMetadata,
                        platformMetadata
                    )

                    lastMetadata = metadata
                }
            }
        } else {
            showMessage(R.string.LocationCheckAssetError)
        }
    }

    private fun updateNotificationMetadata(
        playerState: PlayerState,
        playableMetadata: PlayableMetadata,
        metadata: MediaMetadataCompat,
    ) {
        if (isPlayingState(playerState)) {
            foregroundNotification?.updateMetadata(playableMetadata, metadata)
        }
    }

    /**
     * Also true when the notification is already showing, so a paused item keeps its visible
     * notification up to date.
     */
    private fun isPlayingState(playerState: PlayerState): Boolean {
        return playerState == PlayerState.PLAYING || foregroundNotification?.isShowing() == true
    }

    private fun updatePlaybackState(
        playerState: PlayerState,
        actions: PlaybackActions,
    ) {
        // While the error placeholder is shown, normal state would overwrite its message, so the
        // update is skipped.
        if (placeholderShown) return

        val metadata = metadataService.currentMetadata
        val playbackPositionEntity =
            metadata?.id?.let {
                val type = if (metadata.isLive) {
                    PlaybackType.LIVE_PLAY_HEAD
                } else {
                    PlaybackType.ON_DEMAND
                }
                playbackPositionService.getPlaybackPosition(it, type)
            }

        // The stored position is in seconds and the session wants milliseconds: 95 s becomes
        // 95000. With no metadata, id or stored position, it is -1.
        val position =
            playbackPositionEntity?.playPositionSeconds?.let { it * 1000L } ?: -1L

        val state = componentProvider.createPlaybackStateBuilder()
        val code = playbackStateMapper.toPlaybackStateCode(playerState)
        // Speed is always 0.0f here, whatever the player state.
        state.setState(code, position, 0.0f)
        // An error code gets the same message string that showMessage uses, with error code 0.
        if (code == PlaybackStateCompat.STATE_ERROR) {
            state.setErrorMessage(0, resources.getString(R.string.LocationCheckAssetError))
        }
        actions.writeTo(state)

        actions.applyExtras(mediaSession)
        setPlaybackState(state.build())

        if (isPlayingState(playerState)) {
            foregroundNotification?.setPlaybackState(playerState)
        }

        // In car UI mode, playback speed is forced back to 1.0 on every state update.
        if (deviceInformationService.isCarUiMode()) {
            if (audioPlayerController?.playbackSpeed != 1.0f) {
                audioPlayerController?.setPlaybackSpeed(1.0f)
            }
        }
    }

    private fun startForegroundNotification() {

        Logger2.log("AndroidMediaService", "startForeground")

        // With a notification, it is built and shown through runForeground on uiScheduler. Without
        // one, the placeholder is shown, and the pending flag lets activateMediaSession retry
        // later.
        foregroundNotification?.run {
            runForeground(uiScheduler) {
                val notification = createNotification()
                serviceHooks.showNotification(NotificationChannelId.Playback.id, notification)
            }
        } ?: let {
            showPlaceholder()
            foregroundPending = true
        }
    }

    private fun setPlaybackState(state: PlaybackStateCompat) {
        mediaSession.setPlaybackState(state)
    }

    /**
     * The error state is set before the flag, so setErrorPlaybackState replaces the metadata only
     * the first time; repeated messages update the state alone.
     */
    private fun showMessage(@StringRes messageStringId: Int) {
        val message = resources.getString(messageStringId)
        setErrorPlaybackState(PlaybackStateCompat.ERROR_CODE_APP_ERROR, message)
        placeholderShown = true
    }

    /**
     * Clears metadata and publishes an empty state only if a placeholder was shown; the flag is
     * cleared either way.
     */
    private fun resetPlaceholder() {
        if (placeholderShown) {
            val stateBuilder = PlaybackStateCompat.Builder()
            mediaSession.setMetadata(null)
            setPlaybackState(stateBuilder.build())
        }
        placeholderShown = false
    }

    private fun setErrorPlaybackState(errorCode: Int, errorMsg: String) {

        // Passes mediaError as the state and -1 as the position to setState, with speed 0; the
        // same -1 is the duration in the replacement metadata.
        val mediaError = 7
        val durationUnknown = -1L
        val speedWhenPlaying = 0f

        val stateBuilder = PlaybackStateCompat.Builder()
        stateBuilder.setState(mediaError, durationUnknown, speedWhenPlaying)
        stateBuilder.setErrorMessage(errorCode, errorMsg)
        setPlaybackState(stateBuilder.build())

        if (!placeholderShown) {
            val metadataBuilder = MediaMetadataCompat.Builder()
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationUnknown)
            val metadata = metadataBuilder.build()
            mediaSession.setMetadata(metadata)
        }
    }

    /**
     * Only an active session is torn down, which unregisters the noisy receiver registered in
     * activateMediaSession, leaves the foreground with or without removing the notification, and
     * stops the service.
     */
    private fun deactivateMediaSession(removeNotif: Boolean) {
        if (mediaSession.isCasting) {
            mediaSession.setCasting(false)
            serviceHooks.unregisterReceiver(audioBecomingNoisyBroadcastReceiver)
            Logger2.log(
                "AndroidMediaService",
                "stopForeground via deactivateMediaSession and remove notif: $removeNotif"
            )
            serviceHooks.stopForeground(removeNotif)
            serviceHooks.stopSelf()
        }
    }

    fun onDestroy() {
        Logger2.log("AndroidMediaService", "onDestroy")
        // Deactivation with false keeps the notification. The cast session is detached before the
        // media session is released, and the receivers are unregistered last.
        deactivateMediaSession(false)
        mediaSession.detachCastSession()
        mediaSession.release()
        castReceiver?.unregister()
        notificationDismissedReceiver.unregister()
    }

    /**
     * Cancels the notification before telling the playback service to stop.
     */
    private fun stopPlayback() {
        foregroundNotification?.cancelNotification()
        playbackService.stopPlayback()
    }
}
