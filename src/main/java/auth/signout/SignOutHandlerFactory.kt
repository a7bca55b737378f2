/*
 * Builds a SignOutHandler that passes both kinds of sign-out to a SignOutManager and reports the
 * outcome as ProfileLoadState through the EventBus. A requested sign-out first registers a
 * one-shot AuthEventListener on the bus and then asks the coordinator to sign out. The listener
 * reports to the caller when sign-out starts or fails. A forced sign-out only logs and calls the
 * coordinator, with no listener.
 */
package auth.signout

import android.util.Log
import app.auth.session.AuthEventListener
import app.auth.session.ErrorEvent
import app.auth.session.EventBus
import app.auth.session.MarketingConsentEvent
import app.auth.session.RefreshTokenCompletedEvent
import app.auth.session.RefreshTokenFailedEvent
import app.auth.session.SignInCompleteEvent
import app.auth.session.SignOutFailedEvent
import app.auth.session.SignOutStartedEvent
import signout.SignOutManager

object SignOutHandlerFactory {

    @JvmStatic
    fun create(signOutCoordinator: SignOutManager, authorizationEventDispatcher: EventBus): SignOutHandler {
        return object : SignOutHandler {
            /**
             * Logs the error's class name and stack trace, then signs out with fixed arguments,
             * and nothing reports back to a caller.
             */
            override fun forceSignOut(error: Throwable) {
                Log.e(SignOutHandler::class.simpleName, "Performing forced sign out due to ${error.javaClass.simpleName}")
                error.printStackTrace()
                signOutCoordinator.signOut(3, true)
            }

            override fun signOut(listener: (ProfileLoadState) -> Unit, isGlobalSignOut: Boolean) {
                // Only the sign-out started and sign-out failed callbacks act, and every other
                // auth event is ignored.
                val authListener = object : AuthEventListener {
                    override fun onReady() {}
                    override fun onSignedIn(signedInEvent: SignInCompleteEvent?) {}
                    override fun onMarketingConsent(marketingOptInEvent: MarketingConsentEvent?) {}
                    override fun onSignInFailed(signInFailedEvent: ErrorEvent?) {}
                    override fun onSignOutStarted(signedOutEvent: SignOutStartedEvent?) {
                        listener(ProfileLoadState.Loaded)
                        // Each outcome unregisters this listener, so a later sign-out's events
                        // never reach an earlier caller.
                        authorizationEventDispatcher.removeAuthorizationListener(this)
                    }
                    override fun onSignOutFailed(signOutFailedEvent: SignOutFailedEvent?) {
                        listener(ProfileLoadState.Loading)
                        authorizationEventDispatcher.removeAuthorizationListener(this)
                    }
                    override fun onRefreshTokenFailed(refreshTokenFailedEvent: RefreshTokenFailedEvent?) {}
                    override fun onRefreshTokenCompleted(refreshTokenCompletedEvent: RefreshTokenCompletedEvent?) {}
                }
                // Registered before the sign-out is requested, so any event the bus dispatches
                // during that call is already observed.
                authorizationEventDispatcher.addAuthorizationListener(authListener)
                signOutCoordinator.signOut(1, isGlobalSignOut)
            }
        }
    }
}
