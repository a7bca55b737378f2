/*
 * Builds an AuthClient from remote and local config and adapts it to AuthInfoProvider. signIn and
 * signOut store one pending callback and start the client operation. Completion arrives later
 * through SignInEventListener, which clears and runs that callback and then broadcasts SIGNED_IN,
 * SIGNED_OUT or a refresh status through the two ChangeNotifierImpl instances. Refresh events
 * never touch the pending callback.
 */
package app.identity

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import app.auth.http.AuthHelper
import app.auth.session.AuthEventListener
import app.auth.session.AuthClient
import app.auth.session.ErrorEvent
import app.auth.session.MarketingConsentEvent
import app.auth.session.RefreshTokenCompletedEvent
import app.auth.session.RefreshTokenFailedEvent
import app.auth.session.SignInCompleteEvent
import app.auth.session.SignOutFailedEvent
import app.auth.session.SignOutStartedEvent
import app.common2.ChangeNotifierImpl
import app.common2.Logger2
import app.localconfig.LocalConfig
import app.notifications3.NotificationRegistrationCallback
import app.notifications3.RegistrationFailureReason
import com.quarator.sounds.R
import com.quarator.sounds.config.remote.RemoteConfig
import result.LegacyResult

internal class DefaultAuthInfoProvider(
    private val context: Context,
    private val localConfig: LocalConfig,
    remoteConfig: RemoteConfig,
    private val activityTracker: CurrentActivityTracker,
) : AuthInfoProvider {
    /**
     * Assigned exactly once in init, which is why it can be a val without an initializer.
     */
    private val authClient: AuthClient
    private val signInState = ChangeNotifierImpl<SignInState>()
    private val refreshState = ChangeNotifierImpl<RefreshStatus>()
    /**
     * A single slot: a second signIn or signOut before the first completes overwrites it, and the
     * earlier callback never runs.
     */
    private var onResultCallback: ((LegacyResult<Unit>) -> Unit)? = null

    /**
     * The service descriptor gets the local redirect URL. The listener is attached only after
     * build, so events start reaching this class from then on.
     */
    init {
        val descriptor = remoteConfig.idv5Config.createV5ServiceDescriptor(localConfig.authToolkitRedirectUrl)
        val builder = AuthHelper
        builder.configure(context, "appkey", descriptor)
        val font = ResourcesCompat.getFont(context, R.font.font2)
        // If the font resource cannot be loaded, setTypeface is simply skipped.
        font?.let { builder.setTypeface(it) }
        authClient = builder.build()
        authClient.addAuthorizationListener(SignInEventListener())
    }

    override fun getUserId(): String? {
        val user = authClient.getActiveAuthUser()
        // An active user that is not valid is reported the same as having no user.
        return if (user != null && user.isValid) user.userId else null
    }

    /**
     * When the local sign-in requirement flag is false this is always true. Otherwise it asks the
     * client directly.
     */
    override fun isAuthenticationAvailable(): Boolean =
        !localConfig.requireBBCSignIn || authClient.isSignedIn()

    override fun addRefreshListener(listener: (RefreshStatus) -> Unit) {
        refreshState.addListener(listener)
    }

    /**
     * Returns null with no active user. Unlike getUserId, this does not check isValid.
     */
    override fun getProfileImage(): Drawable? =
        authClient.getActiveAuthUser()?.getProfileImage(context, 100)

    override fun addSignInStateListener(listener: (SignInState) -> Unit) {
        signInState.addListener(listener)
    }

    override fun removeSignInStateListener(listener: (SignInState) -> Unit) {
        signInState.removeListener(listener)
    }

    override fun getDisplayName(): String? =
        authClient.getActiveAuthUser()?.getDisplayName(context)

    override fun removeRefreshListener(listener: (RefreshStatus) -> Unit) =
        refreshState.removeListener(listener)

    override fun register(
        registrationRequestConfig: RegistrationRequestConfig,
        onResult: (LegacyResult<Unit>) -> Unit,
    ) {
        // Registration goes through AuthHelper rather than authClient; the adapter turns its
        // callback into a LegacyResult.
        AuthHelper
            .registerForNotifications(
                registrationRequestConfig.toRegistrationParams(),
                RegistrationCallbackAdapter(onResult)
            )
    }

    /**
     * The message carries the enum name of the failure reason.
     */
    private class RegistrationFailedException(reason: RegistrationFailureReason) :
        Exception("Registering for notifications failed with reason: ${reason.name}")

    /**
     * Maps the registration callback pair onto the single LegacyResult callback: onSuccess becomes
     * LegacySuccess(Unit), and onFailure wraps its reason in RegistrationFailedException.
     */
    class RegistrationCallbackAdapter(
        private val onResult: (LegacyResult<Unit>) -> Unit
    ) : NotificationRegistrationCallback {
        override fun onSuccess() {
            onResult(LegacyResult.LegacySuccess(Unit))
        }

        override fun onFailure(reason: RegistrationFailureReason) {
            onResult(LegacyResult.LegacyFailure(RegistrationFailedException(reason)))
        }
    }

    /**
     * The stored callback is completed by onSignOutStarted as a success or by onSignOutFailed as a
     * failure.
     */
    override fun signOut(onResult: (LegacyResult<Unit>) -> Unit) {
        onResultCallback = onResult
        authClient.signOut()
    }

    /**
     * Unlike isAuthenticationAvailable, this checks the active user's validity rather than calling
     * authClient.isSignedIn. When the requirement flag is false it always returns true.
     */
    override fun isSignedIn(): Boolean =
        !localConfig.requireBBCSignIn || authClient.getActiveAuthUser()?.isValid == true

    /**
     * Completed by onSignedIn or onSignInFailed.
     */
    override fun signIn(onResult: (LegacyResult<Unit>) -> Unit) {
        onResultCallback = onResult
        authClient.startSignIn()
    }

    override fun showSignInScreen() {
        // If no activity is resumed, nothing is shown and the call returns silently.
        activityTracker.currentActivity?.let { authClient.showAccountManager(it, false) }
    }

    /**
     * An inner class, so it can read and clear the outer onResultCallback and reach both
     * notifiers.
     */
    private inner class SignInEventListener : AuthEventListener {
        /**
         * The pending callback is cleared before it runs and before listeners are notified, so a
         * signIn or signOut started from either keeps its callback.
         */
        override fun onSignedIn(event: SignInCompleteEvent?) {
            val callback = onResultCallback
            onResultCallback = null
            callback?.invoke(LegacyResult.LegacySuccess(Unit))
            signInState.notifyListeners(SignInState.SIGNED_IN)
        }

        override fun onSignInFailed(event: ErrorEvent?) {
            val callback = onResultCallback
            onResultCallback = null
            // The event's details are dropped; callers receive only a bare Exception.
            callback?.invoke(LegacyResult.LegacyFailure(Exception()))
            signInState.notifyListeners(SignInState.SIGNED_OUT)
        }

        override fun onMarketingConsent(event: MarketingConsentEvent?) {}

        override fun onActiveUserChanged() {
            Logger2.log(DefaultAuthInfoProvider::class.simpleName!!, "onActiveUserChanged")
        }

        /**
         * Unlike the other completion paths, a sign-out failure notifies no signInState listeners.
         */
        override fun onSignOutFailed(event: SignOutFailedEvent?) {
            val callback = onResultCallback
            onResultCallback = null
            callback?.invoke(LegacyResult.LegacyFailure(Exception()))
            Logger2.log(
                DefaultAuthInfoProvider::class.simpleName!!,
                "onSignOutFailed: ${event?.reason}"
            )
        }

        /**
         * Refresh outcomes go only to refresh listeners and leave any pending sign-in or sign-out
         * callback untouched.
         */
        override fun onRefreshTokenCompleted(event: RefreshTokenCompletedEvent?) {
            Logger2.log(DefaultAuthInfoProvider::class.simpleName!!, "onRefreshTokenCompleted")
            refreshState.notifyListeners(RefreshStatus.SUCCESS)
        }

        override fun onRefreshTokenFailed(event: RefreshTokenFailedEvent?) {
            Logger2.log(DefaultAuthInfoProvider::class.simpleName!!, "onRefreshTokenFailed")
            refreshState.notifyListeners(RefreshStatus.FAILED)
        }

        override fun onSignOutStarted(signOutStartedEvent: SignOutStartedEvent?) {
            // The bus sends this once the local session is cleared, so a pending signOut succeeds.
            val callback = onResultCallback
            onResultCallback = null
            callback?.invoke(LegacyResult.LegacySuccess(Unit))
            signInState.notifyListeners(SignInState.SIGNED_OUT)
        }
    }

    companion object
}
