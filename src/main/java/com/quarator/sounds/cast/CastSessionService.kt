/*
 * Tracks Google Cast sessions and Cast route discovery, and moves playback between local and Cast.
 * initCastContext has to run first. On a device with Play services it gets the CastContext once
 * and registers a SessionListener; until then startRouteDiscovery and getRemoteMediaClient do
 * nothing useful. The listener's callbacks update sessionState, broadcast the new state through
 * sessionStateNotifier and call into SoundsMediaClientProxy. While discovery runs, MediaRouter
 * provider changes reach routeChangeNotifier listeners as Unit.
 */
package com.quarator.sounds.cast

import androidx.mediarouter.media.MediaRouter
import app.device.DeviceInfo
import com.quarator.sounds.playback.SoundsMediaClientProxy
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Signal
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class CastSessionService(private val castContextProvider: () -> CastContext,
                         private val mediaRouterProvider: () -> MediaRouter,
                         private val mediaClientProxy: SoundsMediaClientProxy,
                         deviceInformationService: DeviceInfo) {

    /**
     * The last state reported by the session listener; suspending, ending or resuming callbacks
     * that don't set it leave it unchanged.
     */
    enum class SessionState {
        STARTED,
        ENDED,
        CONNECTING,
        FAILED }

    private var castContext: CastContext? = null
    private var mediaRouter: MediaRouter? = null
    /**
     * One callback instance is kept so the same object can be passed to removeCallback in
     * stopRouteDiscovery.
     */
    private val routerCallback = object : MediaRouter.Callback() {
                override fun onProviderChanged(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
                    super.onProviderChanged(router, provider)
                    routeChangeNotifier.notifyListeners(Unit)
                }
            }
    val sessionStateNotifier = Signal<SessionState>()
    val routeChangeNotifier = Signal<Unit>()
    private var statsContext: StatsContext = StatsContext(JourneyCurrentState(Page(PageType.NOT_A_PAGE)))
    /**
     * Starts as ENDED and is written only by SessionListener.
     */
    var sessionState = SessionState.ENDED
    /**
     * Computed once, when the object is built; when false, initCastContext never creates a
     * context.
     */
    val isCastSupported = deviceInformationService.hasPlayServices()

    /**
     * Does nothing until initCastContext has set castContext.
     */
    fun startRouteDiscovery() {
        val localContext = castContext

        if (localContext != null) {
            val localRouter: MediaRouter = mediaRouterProvider()
            localRouter.addCallback(localContext.mergedSelector!!, routerCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)

            // The router is kept so stopRouteDiscovery unregisters from the same instance that
            // received the callback.
            mediaRouter = localRouter
        }
    }

    /**
     * Reads routes from a fresh router whether or not discovery is running; one route gives false,
     * two give true.
     */
    fun hasMultipleRoutes(): Boolean {
        val router = mediaRouterProvider()
        val routes = router.routes
        return routes.size > 1
    }

    fun getRemoteMediaClient(): RemoteMediaClient? {
        // Null when there is no context, no current Cast session or no media client.
        return castContext?.sessionManager?.currentCastSession?.remoteMediaClient
    }

    fun initCastContext() {
        // The null check means the context is fetched and the listener registered at most once,
        // however often this is called.
        if (castContext == null && isCastSupported) {
            val localContext = castContextProvider()
            localContext.sessionManager?.addSessionManagerListener(SessionListener())

            castContext = localContext
        }
    }

    fun stopRouteDiscovery() {
        mediaRouter?.removeCallback(routerCallback)

        // Clearing the field makes a later startRouteDiscovery register again; calling this
        // without discovery running does nothing.
        mediaRouter = null
    }

    /**
     * An inner class, so the callbacks can write the outer sessionState and use its notifiers.
     */
    private inner class SessionListener : SessionManagerListener<Session> {
            override fun onSessionEnded(session: Session, error: Int) {
                Logger.log(tag, "onSessionEnded, error $error, session ${session.sessionId}")
                // State listeners are told of the end before playback is moved back to local.
                sessionState = SessionState.ENDED
                sessionStateNotifier.notifyListeners(SessionState.ENDED)
                mediaClientProxy.switchToLocal()
            }

            override fun onSessionEnding(session: Session) {
                Logger.log(tag, "onSessionEnding, session ${session.sessionId}")
            }

            override fun onSessionResumeFailed(session: Session, error: Int) {
                Logger.log(tag, "onSessionResumeFailed, error $error, session ${session.sessionId}")
            }

            override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
                Logger.log(tag, "onSessionResumed, session ${session.sessionId}")
                sessionState = SessionState.STARTED
                sessionStateNotifier.notifyListeners(SessionState.STARTED)
                getRemoteMediaClient()?.let { mediaClientProxy.onCastSessionEnded(it) }
            }

            override fun onSessionResuming(session: Session, sessionId: String) {
                Logger.log(tag, "onSessionResuming, session ${session.sessionId}")
            }

            override fun onSessionStartFailed(session: Session, error: Int) {
                Logger.log(tag, "onSessionStartFailed, session ${session.sessionId}")
                sessionState = SessionState.FAILED
                sessionStateNotifier.notifyListeners(SessionState.FAILED)
            }

            override fun onSessionStarted(session: Session, sessionId: String) {
                Logger.log(tag, "onSessionStarted, $sessionId")
                sessionState = SessionState.STARTED
                sessionStateNotifier.notifyListeners(SessionState.STARTED)
                // If there is no current remote media client, the state still becomes STARTED but
                // the proxy is not switched.
                getRemoteMediaClient()?.let { mediaClientProxy.switchToCast(it) }
            }

            override fun onSessionStarting(session: Session) {
                Logger.log(tag, "onSessionStarting, session ${session.sessionId}")
                sessionState = SessionState.CONNECTING
                sessionStateNotifier.notifyListeners(SessionState.CONNECTING)
            }

            override fun onSessionSuspended(session: Session, error: Int) {
                Logger.log(tag, "onSessionSuspended, error $error, session ${session.sessionId}")
                mediaClientProxy.onCastSessionResumed()
            }
        }

    companion object {
        /**
         * The class's simple name is used as the tag for every log line in the listener.
         */
        private val tag = CastSessionService::class.simpleName!!
    }
}
