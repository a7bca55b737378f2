/*
 * Ties the Google Cast framework to the app's player. connect() lazily creates a CastContext and
 * listens to its sessions. Each session event becomes a SessionState, a notification on
 * sessionStates and, for most events, a switch of the SwitchingMediaPlayer between cast and local
 * playback. Route discovery runs separately through a MediaRouter callback that reports provider
 * changes on routesChanged. connect() must run first, because startDiscovery() and
 * getRemoteMediaClient() read castContext, which only connect() sets.
 */
package com.quarator.sounds.cast

import androidx.mediarouter.media.MediaRouter
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import app.debounce.ChangeNotifier
import app.common2.ChangeNotifierImpl
import app.common2.Logger2
import app.device.DeviceInfo
import app.nowplaying2.SwitchingMediaPlayer

/**
 * Central place for all the cast connectivity functionality
 */
@Suppress("TooManyFunctions")
class CastManager(
        private val castContextProvider: () -> CastContext,
        private val mediaRouterProvider: () -> MediaRouter,
        private val proxySoundsMediaPlayer: SwitchingMediaPlayer,
        deviceInformationService: DeviceInfo
) {

    companion object {
        private val TAG = CastManager::class.simpleName!!
    }

    enum class SessionState {
        STARTED,
        ENDED,
        CONNECTING,
        FAILED
    }

    /**
     * Null until connect() and startDiscovery() set them; stopDiscovery() clears mediaRouter
     * again.
     */
    private var castContext: CastContext? = null
    private var mediaRouter: MediaRouter? = null

    init {
        // Every switch the player reports reaches playerEvents listeners as a Unit payload.
        proxySoundsMediaPlayer.setSwitchCallback {
            playerEvents.notifyListeners(Unit)
        }
    }

    val playerEvents: ChangeNotifier<Unit> = ChangeNotifierImpl()
    val sessionStates = ChangeNotifierImpl<SessionState>()
    val routesChanged = ChangeNotifierImpl<Unit>()

    /**
     * Only provider changes reach routesChanged; other route events are not overridden here.
     */
    private val routerCallback = object : MediaRouter.Callback() {
        override fun onProviderChanged(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
            super.onProviderChanged(router, provider)
            routesChanged.notifyListeners(Unit)
        }
    }

    /**
     * Holds the last state sent on sessionStates. Each listener method assigns it before
     * notifying, so a listener that reads it sees the new value.
     */
    var sessionState: SessionState = SessionState.ENDED
    val isCastSupported: Boolean =
            deviceInformationService.hasPlayServices()

    private val statsContext = StatsContext(JourneyCurrentState(Page(PageType.NOT_A_PAGE)))

    /**
     * Does nothing before connect() or when there is no merged selector. Otherwise it registers
     * routerCallback on a fresh router with flags 4 and keeps that router so stopDiscovery() can
     * unregister it.
     */
    fun startDiscovery() {
        castContext?.mergedSelector?.let { selector ->
            mediaRouter = mediaRouterProvider().also {
                it.addCallback(selector, routerCallback, 4)
            }
        }
    }

    /**
     * Reads a fresh router rather than the stored one, so it works without discovery running; 2
     * routes gives true, 1 gives false.
     */
    fun hasMultipleRoutes(): Boolean {
        return mediaRouterProvider().routes.size > 1
    }

    /**
     * Returns null while there is no Cast Context, session manager or current Cast session
     */
    fun getRemoteMediaClient(): RemoteMediaClient? {
        return castContext?.sessionManager?.currentCastSession?.remoteMediaClient
    }

    fun getDeviceName(): String {
        return mediaRouterProvider().selectedRoute.name
    }

    /**
     * Initialise the CastContext once, when cast is supported, and listen to its sessions
     */
    fun connect() {
        // A second call finds castContext already set and returns; without Play services
        // castContext stays null.
        if (castContext == null && isCastSupported) {
            // Set up the Cast Context
            castContext = castContextProvider().also {
                it.sessionManager.addSessionManagerListener(CastSessionListener())
            }
        }
    }

    fun isPlayerActive(): Boolean {
        return proxySoundsMediaPlayer.isCasting
    }

    /**
     * When no router is stored, the removal is skipped.
     */
    fun stopDiscovery() {
        mediaRouter?.removeCallback(routerCallback)

        mediaRouter = null
    }

    @Suppress("TooManyFunctions")
    private inner class CastSessionListener : SessionManagerListener<Session> {

        override fun onSessionEnded(session: Session, error: Int) {
            Logger2.log(TAG, "onSessionEnded, error $error, session ${session.sessionId}")
            // Ending a session sends playback back to the local player.
            sessionState = SessionState.ENDED
            sessionStates.notifyListeners(SessionState.ENDED)
            proxySoundsMediaPlayer.switchToSmp()
        }

        override fun onSessionEnding(session: Session) {
            Logger2.log(TAG, "onSessionEnding, session ${session.sessionId}")
        }

        override fun onSessionResumeFailed(session: Session, error: Int) {
            Logger2.log(TAG, "onSessionResumeFailed, error $error, session ${session.sessionId}")
        }

        override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
            Logger2.log(TAG, "onSessionResumed, session ${session.sessionId}")
            sessionState = SessionState.STARTED
            sessionStates.notifyListeners(SessionState.STARTED)
            // If the player still reports casting, cast is only deactivated. Otherwise the player
            // switches to the current remote client, when one exists.
            if (proxySoundsMediaPlayer.isCasting) {
                proxySoundsMediaPlayer.deactivateCast()
            } else {
                getRemoteMediaClient()?.let {
                    proxySoundsMediaPlayer.switchToCast(it)
                }
            }
        }

        override fun onSessionResuming(session: Session, sessionId: String) {
            Logger2.log(TAG, "onSessionResuming, session ${session.sessionId}")
        }

        override fun onSessionStartFailed(session: Session, sessionId: Int) {
            Logger2.log(TAG, "onSessionStartFailed, session ${session.sessionId}")
            // A start failure changes the state but not the player.
            sessionState = SessionState.FAILED
            sessionStates.notifyListeners(SessionState.FAILED)
        }

        override fun onSessionStarted(session: Session, sessionId: String) {
            Logger2.log(TAG, "onSessionStarted, $sessionId")
            sessionState = SessionState.STARTED
            sessionStates.notifyListeners(SessionState.STARTED)
            // If the current cast session has no remote client yet, the state is STARTED but the
            // player does not switch.
            getRemoteMediaClient()?.let {
                proxySoundsMediaPlayer.switchToCast(it)
            }
        }

        override fun onSessionStarting(session: Session) {
            Logger2.log(TAG, "onSessionStarting, session ${session.sessionId}")
            sessionState = SessionState.CONNECTING
            sessionStates.notifyListeners(SessionState.CONNECTING)
        }

        override fun onSessionSuspended(session: Session, error: Int) {
            Logger2.log(TAG, "onSessionSuspended, error $error, session ${session.sessionId}")
            // Reactivates cast on the player without changing sessionState.
            proxySoundsMediaPlayer.activateCast()
        }
    }
}
