/*
 * Reacts to auth session events for push notifications: every callback is empty except a completed
 * token refresh, which asks the registration manager to register again when the player state
 * reports an account section. Registration results are discarded, so a failed re-registration is
 * only visible through the manager's own action tracking.
 */
package app.notifications3

import app.auth.http.PlayerFsm
import app.auth.session.AuthEventListener
import app.auth.session.ErrorEvent
import app.auth.session.MarketingConsentEvent
import app.auth.session.RefreshTokenCompletedEvent
import app.auth.session.RefreshTokenFailedEvent
import app.auth.session.SignInCompleteEvent
import app.auth.session.SignOutFailedEvent
import app.auth.session.SignOutStartedEvent
import identity2.AccountSection

internal class AccountEventListener(
    private val notificationsRegistrationManager: NotificationRegistrationManager,
    private val userTypeProvider: PlayerFsm
) : AuthEventListener {
    /**
     * Left empty; this listener only acts after a token refresh.
     */
    override fun onReady() {
    }

    override fun onSignOutStarted(signedOutEvent: SignOutStartedEvent?) {
    }

    override fun onSignOutFailed(signOutFailedEvent: SignOutFailedEvent?) {
    }

    override fun onSignedIn(signedInEvent: SignInCompleteEvent?) {
    }

    override fun onSignInFailed(signInFailedEvent: ErrorEvent?) {
    }

    override fun onMarketingConsent(marketingOptInEvent: MarketingConsentEvent?) {
    }

    override fun onRefreshTokenFailed(refreshTokenFailedEvent: RefreshTokenFailedEvent?) {
    }

    override fun onRefreshTokenCompleted(refreshTokenCompletedEvent: RefreshTokenCompletedEvent?) {
        // Only account users re-register for notifications
        val userType = userTypeProvider.accountSection()

        when (userType) {
            AccountSection.ACCOUNT -> {
                // The callback ignores both outcomes; register itself reads the account section
                // again before sending anything.
                notificationsRegistrationManager.register(object : NotificationRegistrationCallback {
                    override fun onSuccess() {
                        // no op
                    }

                    override fun onFailure(reason: RegistrationFailureReason) {
                        // no op
                    }
                })
            }

            // Profile and signed-out states skip registration here.
            AccountSection.PROFILE -> {

            }

            null -> {

            }
        }
    }

}
