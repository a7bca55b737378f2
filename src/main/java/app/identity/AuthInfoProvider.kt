/*
 * Contract for the current user's identity, session state and notification registration. Sign-in,
 * sign-out and registration report completion through onResult callbacks rather than return
 * values.
 */
package app.identity

import android.graphics.drawable.Drawable
import result.LegacyResult

interface AuthInfoProvider {
    fun getUserId(): String?
    fun getProfileImage(): Drawable?
    fun getDisplayName(): String?
    fun isAuthenticationAvailable(): Boolean
    fun addRefreshListener(listener: (RefreshStatus) -> Unit)
    fun register(
        registrationRequestConfig: RegistrationRequestConfig,
        onResult: (LegacyResult<Unit>) -> Unit,
    )

    /**
     * Listeners are added and removed by the same function reference, so removal needs the
     * instance that was added.
     */
    fun addSignInStateListener(listener: (SignInState) -> Unit)
    fun removeSignInStateListener(listener: (SignInState) -> Unit)
    fun removeRefreshListener(listener: (RefreshStatus) -> Unit)
    fun signOut(onResult: (LegacyResult<Unit>) -> Unit)
    fun isSignedIn(): Boolean
    fun signIn(onResult: (LegacyResult<Unit>) -> Unit)
    fun showSignInScreen()
}
