/*
 * Turns the auth environment's listener-based refresh of the active profile into two callbacks.
 * Completion calls success, and a failure calls failure with refreshFailed. The event objects,
 * including whether they are null, are never read.
 */
package app.auth.http

import app.auth.session.AuthEnvironment
import app.auth.session.RefreshTokenCompletedEvent
import app.auth.session.RefreshTokenFailedEvent
import app.auth.session.TokenRefreshListener

/**
 * Refreshes the active profile's tokens through the auth manager; any failure is reported as
 * refreshFailed.
 */
class ActiveProfileTokenRefresher(private val authEnvironment: AuthEnvironment) : TokenRefresher {
    override fun refresh(success: () -> Unit, failure: (RefreshError) -> Unit) {
        // A new listener is made for each call, so its callbacks belong to this refresh alone.
        authEnvironment.refreshAuthorizationForActiveProfile(object : TokenRefreshListener {
            override fun onTokenRefreshCompleted(refreshTokenCompletedEvent: RefreshTokenCompletedEvent?) {
                success()
            }

            override fun onTokenRefreshFailed(refreshTokenFailedEvent: RefreshTokenFailedEvent?) {
                failure(RefreshError.refreshFailed)
            }
        })
    }
}
