/*
 * Refreshes tokens through the token provider and reports the outcome both to the global EventBus
 * and to an optional listener. Both refresh methods hand success and failure lambdas to
 * tokenProvider.refresh. A failure publishes a RefreshTokenFailedEvent straight away. A success
 * clears cookies and schedules a RefreshTokenCompletedEvent on the delay executor, to run after
 * the configured replication time in seconds. The listener lives in a field that only
 * refreshWithAccessToken sets, so refreshTokens notifies whichever listener an earlier call
 * stored, or none.
 */
package auth.storage

import app.auth.http.AuthEventTracker
import app.auth.http.ConfigRepository
import app.auth.http.PromptResponse
import cookies.CookieClearer
import auth.signout.ActiveProfileId
import app.auth.session.AuthConfig
import app.auth.session.EventBus
import app.auth.session.RefreshTokenCompletedEvent
import app.auth.session.RefreshTokenFailedEvent
import app.auth.session.TokenRefreshListener
import app.token.AccessToken
import app.token.RefreshToken
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore

class RefreshTokenManager(
    private val cookieClearer: CookieClearer,
    private val authConfiguration: AuthConfig,
    private val authDelayExecutor: ScheduledExecutorService,
    private val configRepo: ConfigRepository,
    private val tokenProvider: TokenProvider,
    private val signInStatSender: AuthEventTracker
) : TokenRefresher {

    /**
     * Starts as null, and only refreshWithAccessToken assigns it. Until that happens, events reach
     * only the EventBus.
     */
    private var callback: TokenRefreshListener? = null

    /**
     * Publishes to the EventBus before notifying the listener. The event carries the configured
     * client id along with the message and code.
     */
    private fun reportError(errorCode: Int, errorMessage: String) {
        val event = RefreshTokenFailedEvent(authConfiguration.clientId, errorMessage, errorCode)
        EventBus.getInstance().publishRefreshFailed(event)
        callback?.onTokenRefreshFailed(event)
    }

    // Completion is reported only after the configured token replication delay.
    private fun clearCookiesAndScheduleReplication() {
        cookieClearer.clearCookies()
        // The runnable reads callback when it runs, not when it is scheduled, so a listener
        // swapped in meanwhile gets the completion. For example, a tokenReplicationTime of 5
        // reports completion five seconds after a successful refresh.
        authDelayExecutor.schedule(Runnable {
            val completedEvent = RefreshTokenCompletedEvent(authConfiguration.clientId)
            EventBus.getInstance().publishRefreshCompleted(completedEvent)
            callback?.onTokenRefreshCompleted(completedEvent)
        }, configRepo.config.tokenReplicationTime.toLong(), TimeUnit.SECONDS)
    }

    override fun refreshTokens(
        authenticationTokensStorage: AuthTokensStorage,
        refreshToken: RefreshToken,
        simpleStore: SimpleStore
    ) {
        // Runs when the provider reports success. It first clears cookies and schedules
        // completion, then records the auto sign-in and shares the sign-in with the store using
        // ENABLE.
        val refreshSuccessCallback: () -> Unit = {
            clearCookiesAndScheduleReplication()
            signInStatSender.trackAutoSignInSuccess()
            simpleStore.shareSignIn(PromptResponse.ENABLE)
        }

        // A null message from the provider is replaced with a fixed default text before it is
        // reported.
        val refreshFailureCallback: (errorCode: Int, errorMessage: String?) -> Unit =
            { errorCode, errorMessage ->
                reportError(errorCode, errorMessage ?: "Error refreshing tokens")
            }

        // The two nulls fill the access-token and active-profile positions that
        // refreshWithAccessToken supplies. The scope is read from the current config on each call.
        tokenProvider.refresh(
            authenticationTokensStorage,
            refreshToken,
            null,
            refreshSuccessCallback,
            refreshFailureCallback,
            null,
            configRepo.config.scope
        )
    }

    fun refreshWithAccessToken(
        authenticationTokensStorage: AuthTokensStorage,
        refreshToken: RefreshToken,
        accessToken: AccessToken,
        callback: TokenRefreshListener,
        activeProfile: ActiveProfileId?
    ) {
        // The listener stays stored after this call, so later refreshTokens calls also notify it.
        this.callback = callback
        // Cookies are cleared before the refresh starts and cleared again on success inside
        // clearCookiesAndScheduleReplication.
        cookieClearer.clearCookies()

        // Unlike refreshTokens, success here neither tracks an auto sign-in nor shares the sign-in
        // with the store.
        val refreshSuccessCallback: () -> Unit = {
            clearCookiesAndScheduleReplication()
        }

        val refreshFailureCallback: (errorCode: Int, errorMessage: String?) -> Unit =
            { errorCode, errorMessage ->
                reportError(errorCode, errorMessage ?: "Error refreshing tokens")
            }

        tokenProvider.refresh(
            authenticationTokensStorage,
            refreshToken,
            accessToken,
            refreshSuccessCallback,
            refreshFailureCallback,
            activeProfile,
            configRepo.config.scope
        )
    }
}
