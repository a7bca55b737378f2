/*
 * Switches the active profile in two steps that must run in order: the new id is written through
 * the profile storage first, and only when that succeeds does the auth environment refresh
 * authorization for the same id. Each path ends in one listener callback: storage failures are
 * split by exception type, while a failed refresh always reports a generic error.
 */
package app.profiles.switching

import app.auth.session.AuthEnvironment
import app.auth.session.RefreshTokenCompletedEvent
import app.auth.session.RefreshTokenFailedEvent
import app.auth.session.StorageException
import app.auth.session.TokenRefreshListener
import auth.signout.ActiveProfileId
import auth.user.AuthUserResult
import profile.storage.ActiveProfileStorage

/**
 * Makes a profile the active one: stores its id, then refreshes the tokens for it. The listener
 * hears once how it ended.
 */
class ProfileSwitcher(
    private val authService: AuthEnvironment,
    private val activeProfileStorage: ActiveProfileStorage,
    private val listener: ProfileSwitchListener,
) {
    fun switchTo(profileId: String) {
        val activeProfileId = ActiveProfileId(profileId)
        // A failed store returns here, so tokens are never refreshed for a profile that was not
        // saved.
        when (val stored = activeProfileStorage.setActiveProfileId(activeProfileId)) {
            is AuthUserResult.Failure -> {
                val exception = stored.exception
                // Only a StorageException reaches onAuthError; any other exception becomes
                // onGenericError and is not passed on.
                if (exception is StorageException) listener.onAuthError(exception) else listener.onGenericError()
            }
            is AuthUserResult.Success -> authService.refreshAuthorization(activeProfileId, object : TokenRefreshListener {
                // The event is nullable and not read, so completion alone decides the outcome.
                override fun onTokenRefreshCompleted(refreshTokenCompletedEvent: RefreshTokenCompletedEvent?) {
                    listener.onScreenShown()
                }

                override fun onTokenRefreshFailed(refreshTokenFailedEvent: RefreshTokenFailedEvent?) {
                    listener.onGenericError()
                }
            })
        }
    }
}
