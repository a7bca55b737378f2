package auth.signout

import android.util.Log
import app.auth.session.AuthEventListener
import app.auth.session.MediaSessionHolder
import authevents.ErrorEvent
import authevents.MarketingConsentEvent
import authevents.RefreshTokenCompletedEvent
import authevents.RefreshTokenFailedEvent
import authevents.SignInCompleteEvent
import authevents.SignOutFailedEvent
import authevents.SignOutStartedEvent
import signout.SignOutManager

object SignOutHandlerFactory {

    @JvmStatic
    fun create(signOutCoordinator: SignOutManager, authorizationEventDispatcher: MediaSessionHolder): SignOutHandler {
        return object : SignOutHandler {
            /**
             * A forced sign-out is always global and has no listener; the error is only logged and
             * printed.
             */
            override fun forceSignOut(error: Throwable) {
                Log.e(SignOutHandler::class.simpleName, "Performing forced sign out due to ${error.javaClass.simpleName}")
                error.printStackTrace()
                signOutCoordinator.signOut(3, true)
            }

            override fun signOut(listener: (ProfileLoadState) -> Unit, isGlobalSignOut: Boolean) {
                // One-shot listener: it removes itself after the first sign-out success or
                // failure, so each signOut call reports at most once.
                val authListener = object : AuthEventListener {
                    override fun onReady() {}
                    override fun onSignedIn(signedInEvent: SignInCompleteEvent?) {}
                    override fun onMarketingConsent(marketingOptInEvent: MarketingConsentEvent?) {}
                    override fun onSignInFailed(signInFailedEvent: ErrorEvent?) {}
                    override fun onSignedOut(signedOutEvent: SignOutStartedEvent?) {
                        // A completed sign-out is reported as Loaded.
                        listener(ProfileLoadState.Loaded)
                        authorizationEventDispatcher.removeListener(this)
                    }
                    override fun onSignOutFailed(signOutFailedEvent: SignOutFailedEvent?) {
                        // A failed sign-out is reported as Loading, not as a separate error state.
                        listener(ProfileLoadState.Loading)
                        authorizationEventDispatcher.removeListener(this)
                    }
                    override fun onRefreshTokenFailed(refreshTokenFailedEvent: RefreshTokenFailedEvent?) {}
                    override fun onRefreshTokenCompleted(refreshTokenCompletedEvent: RefreshTokenCompletedEvent?) {}
                }
                // Registered before the sign-out is requested, so an outcome event raised during
                // that call still reaches the listener.
                authorizationEventDispatcher.addListener(authListener)
                signOutCoordinator.signOut(1, isGlobalSignOut)
            }
        }
    }
}
