/*
 * Declares the session operations an app calls: sign-in state, authentication with callbacks,
 * account management, sign-out, the current user, access tokens and auth event listeners.
 */
package app.auth.session

import android.app.Activity
import app.accounts.AccountSwitchAuthoriser
import app.token.AccessToken

interface AuthClient : AuthEnvironment {
    fun isSignedIn(): Boolean
    fun authenticate(success: () -> Unit, failure: () -> Unit, clientId: String?, activity: Activity?)
    /**
     * accountSwitchAuthoriser defaults to null, so callers may omit it.
     */
    fun showAccountManager(activity: Activity, switchingEnabled: Boolean?, accountSwitchAuthoriser: AccountSwitchAuthoriser? = null)
    fun startSignIn()
    fun signOut()
    fun getActiveAuthUser(): AuthUser?
    fun refreshAccount()
    fun getAccessTokenOrThrow(): AccessToken
    fun addAuthorizationListener(authorizationEventListener: AuthEventListener?)
    fun removeAuthorizationListener(authorizationEventListener: AuthEventListener?)
}
