/*
 * Wraps an AuthInfoProvider, mostly passing calls straight through. Sign-in and sign-out results
 * are intercepted so that a success re-requests push notification registration before the caller
 * hears of it. The provider's register method is not exposed here.
 */
package app.identity

import android.graphics.drawable.Drawable
import app.push.PushStatsCoordinator
import result.LegacyResult

class AuthFacade(
    private val authInfoProvider: AuthInfoProvider,
    private val pushNotificationsService: PushStatsCoordinator,
) {
    fun getUserId(): String? = authInfoProvider.getUserId()
    fun getProfileImage(): Drawable? = authInfoProvider.getProfileImage()
    fun getDisplayName(): String? = authInfoProvider.getDisplayName()
    fun isSignedIn(): Boolean = authInfoProvider.isSignedIn()
    fun showSignInScreen() = authInfoProvider.showSignInScreen()
    fun isAuthenticationAvailable(): Boolean = authInfoProvider.isAuthenticationAvailable()
    fun addRefreshListener(listener: (RefreshStatus) -> Unit) = authInfoProvider.addRefreshListener(listener)

    /**
     * The anonymous function object is passed by its invoke reference. On success, push
     * registration runs before the caller's onResult. A failure skips registration but is still
     * forwarded unchanged.
     */
    fun signOut(onResult: (LegacyResult<Unit>) -> Unit) =
        authInfoProvider.signOut(object : (LegacyResult<Unit>) -> Unit {
            override fun invoke(result: LegacyResult<Unit>) {
                if (result is LegacyResult.LegacySuccess) {
                    pushNotificationsService.registerForPushNotifications()
                }
                onResult(result)
            }
        }::invoke)

    fun addSignInStateListener(listener: (SignInState) -> Unit) =
        authInfoProvider.addSignInStateListener(listener)

    fun removeSignInStateListener(listener: (SignInState) -> Unit) =
        authInfoProvider.removeSignInStateListener(listener)

    fun removeRefreshListener(listener: (RefreshStatus) -> Unit) =
        authInfoProvider.removeRefreshListener(listener)

    /**
     * Same wrapping as signOut: push registration runs before the caller's onResult, and only on
     * LegacySuccess.
     */
    fun signIn(onResult: (LegacyResult<Unit>) -> Unit) =
        authInfoProvider.signIn(object : (LegacyResult<Unit>) -> Unit {
            override fun invoke(result: LegacyResult<Unit>) {
                if (result is LegacyResult.LegacySuccess) {
                    pushNotificationsService.registerForPushNotifications()
                }
                onResult(result)
            }
        }::invoke)
}
