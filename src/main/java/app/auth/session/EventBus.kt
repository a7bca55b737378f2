package app.auth.session

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one bus of auth events in the process. Listeners are told in the order they were added; a
 * listener may remove itself while being told.
 */
class EventBus private constructor() {
    private val listeners = CopyOnWriteArrayList<AuthEventListener>()

    fun addAuthorizationListener(listener: AuthEventListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeAuthorizationListener(listener: AuthEventListener?) {
        listeners.remove(listener)
    }

    fun publishSignIn(event: SignInCompleteEvent) = listeners.forEach { it.onSignedIn(event) }

    fun publishError(event: ErrorEvent) = listeners.forEach { it.onSignInFailed(event) }

    fun publishMarketingConsent(event: MarketingConsentEvent) = listeners.forEach { it.onMarketingConsent(event) }

    fun publishSignedOut(event: SignOutStartedEvent) = listeners.forEach { it.onSignOutStarted(event) }

    fun publishSignOutFailed(event: SignOutFailedEvent) = listeners.forEach { it.onSignOutFailed(event) }

    fun publishRefreshFailed(event: RefreshTokenFailedEvent) = listeners.forEach { it.onRefreshTokenFailed(event) }

    fun publishRefreshCompleted(event: RefreshTokenCompletedEvent) = listeners.forEach { it.onRefreshTokenCompleted(event) }

    /**
     * Sent when the active user or profile changes, e.g. after switching profiles.
     */
    fun notifySignOut() = listeners.forEach { it.onActiveUserChanged() }

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }
}
