/*
 * Creates the analytics tracker from the current sign-in state. When the lookup produces one, it
 * also registers an EchoTracker wrapper with AuthHelper, so later events and auth changes reach
 * the same tracker.
 */
package app.echo.bridge

import app.auth.http.AuthHelper
import app.auth.http.UserTokenLookup
import tracking.AnalyticsTracker

object EchoInitializer {
    fun createEcho(echoFactory: UserTokenLookup): AnalyticsTracker? {
        val authHelper = AuthHelper
        val authUser = authHelper.getAuthManager().getActiveAuthUser()
        val authState = if (authUser != null) {
            authStateFrom(authUser)
        } else {
            emptyAuthState()
        }
        val echoTracker = echoFactory.lookupTokens(authState)
        if (echoTracker != null) {
            authHelper.setEchoTracker(EchoTracker(echoTracker, authHelper.getAuthManager()))
            return echoTracker
        }
        return null
    }
}
