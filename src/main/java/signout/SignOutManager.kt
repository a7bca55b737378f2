/*
 * Signs a user out by clearing stored credentials and session data and clearing cookies,
 * optionally asking the server to deregister the device. It then publishes an event on the shared
 * EventBus and reports an analytics action. signOut is the entry point: reason 3 does the work at
 * once on the calling thread. Any other reason hands runSignOut to the injected executor, which
 * first asks the SignOutPolicyHolder's current condition whether sign-out may proceed.
 * Deregistration reads the refresh token from the store, so it must start before the store is
 * cleared.
 */
package signout

import app.auth.http.AuthReporter
import app.auth.http.AuthToolkitVersionStatSender
import app.auth.http.ConfigRepository
import app.auth.http.EventConsumerProvider
import app.auth.http.PromptResponse
import app.auth.session.AuthConfig
import app.auth.session.EventBus
import app.auth.session.SignOutFailedEvent
import app.auth.session.SignOutStartedEvent
import app.auth.LocalDataStore
import app.network4.HttpResponse
import app.network4.RequestError
import app.network4.RequestExecutor
import app.profile.AutoSignInUserDataDTO
import app.token.RefreshToken
import com.google.gson.Gson
import cookies.CookieClearer
import brimeno.BrimenoConfigRepository
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException
import uk.co.quarator.iDAuth.v5.usercore.UserCore
import http.HttpRequestBuilder
import java.util.concurrent.Executor

/**
 * Deletes credentials from local storage
 *
 * Encapsulates the process of signing out.
 */
class SignOutManager(
    private val authConfiguration: AuthConfig,
    private val store: SimpleStore,
    private val httpClient: RequestExecutor,
    private val brimenoConfigRepo: BrimenoConfigRepository,
    private val cookieClearer: CookieClearer,
    private val eventConsumerProvider: EventConsumerProvider,
    private val authToolkitVersionStatSender: AuthToolkitVersionStatSender,
    private val preSignOutTaskRegistry: SignOutPolicyHolder,
    private val signOutRunnableExecutor: Executor,
    private val reporter: AuthReporter,
    private val loginProviderWriter: LocalDataStore,
    private val configRepo: ConfigRepository

) {

    /**
     * Hybrid configurations clear everything the clearer holds; all others clear only cookies.
     */
    private fun clearCookies() {
        when (authConfiguration.isHybrid) {
            true -> cookieClearer.clearAll()
            else -> cookieClearer.clearCookies()
        }
    }

    /**
     * For a global sign-out with a stored UserCore, a JSON auto-sign-in record keyed by the user's
     * pseudonym is written through the data store, and the data store is then cleared. Afterwards
     * the data store is signed out with the opposite of the global flag, and the store is cleared
     * according to the flag. A SimpleStoreException at any step ends the remaining steps without
     * being reported.
     */
    private fun clearLocalSession(globalSignOutInvoked: Boolean) {
        try {
            if (globalSignOutInvoked) {
                val authUserData = "pseudonym"
                val userCore = store.retrieveObjectForClass<UserCore>(
                    "USER_CORE",
                    UserCore::class.java
                )

                userCore?.let {
                    val userProfile = AutoSignInUserDataDTO(
                        "",
                        0,
                        authUserData,
                        PromptResponse.ENABLE,
                        true
                    )

                    val autoSignInData = Gson().toJson(userProfile)
                    loginProviderWriter.storeSession(
                        configRepo.config.autoSignInPackageList,
                        autoSignInData,
                        userCore.pseudonym
                    )
                    loginProviderWriter.clear()
                }
            }

            loginProviderWriter.signOut(!globalSignOutInvoked)
            store.clearStore(globalSignOutInvoked)
        } catch (e: SimpleStoreException) {
        }
    }

    companion object {
        private fun onDeregisterSuccess(response: HttpResponse<ByteArray>) {
        }

        private fun onDeregisterFailure(error: RequestError) {
        }

        /**
         * Runs on the executor thread. When the current policy allows, deregistration is attempted
         * only for a global sign-out, and an event with code 1 is published. When the policy
         * refuses, nothing is cleared; error 4204 is reported and a failure event is published
         * instead.
         */
        private fun runSignOut(manager: SignOutManager, globalSignOutInvoked: Boolean) {
            if (manager.preSignOutTaskRegistry.getPolicy().isAllowed()) {
                if (globalSignOutInvoked) {
                    manager.deregisterDevice()
                }
                manager.clearLocalSession(globalSignOutInvoked)
                manager.clearCookies()
                manager.postSignedOutEvent(SignOutStartedEvent(manager.authConfiguration.clientId, 1))
                manager.signOutSucceeded()
            } else {
                manager.signOutFailed()
                manager.postSignOutFailedEvent(
                    SignOutFailedEvent(
                        manager.authConfiguration.clientId,
                        "The AuthManager prevents sign out when de-registration from Personal Push Notifications fails.",
                        1
                    )
                )
            }
        }
    }

    private fun executeSignOut(globalSignOutInvoked: Boolean) {
        // Returns before any sign-out work runs; the executor chooses the thread and the timing.
        signOutRunnableExecutor.execute { runSignOut(this, globalSignOutInvoked) }
    }

    /**
     * With a stored refresh token whose value is abc, the map holds Cookie=ckns_rtkn=abc and
     * Accept=application/json. Without a token, or if the store throws, only Accept is set.
     */
    private fun buildHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        try {
            store.retrieveObjectForClass<RefreshToken>(
                "REFRESH_TOKEN",
                RefreshToken::class.java
            )?.let {
                headers["Cookie"] = "ckns_rtkn=${it.tokenValue}"
            }
        } catch (e: SimpleStoreException) {
        }

        headers.put("Accept", "application/json")
        return headers
    }

    private fun postSignOutFailedEvent(signOutFailedEvent: SignOutFailedEvent) {
        EventBus.getInstance().publishSignOutFailed(signOutFailedEvent)
    }

    private fun postSignedOutEvent(signedOutEvent: SignOutStartedEvent) {
        EventBus.getInstance().publishSignedOut(signedOutEvent)
    }

    /**
     * Headers are built here, synchronously, so the refresh token is read before clearLocalSession
     * can wipe the store; the request itself is only enqueued. For clientId app1 the URL ends in
     * ?clientId=app1&realm=NMARealm.
     */
    private fun deregisterDevice() {
        val request = HttpRequestBuilder
            .to(brimenoConfigRepo.getSignOutUrl() + "?clientId=${authConfiguration.clientId}&realm=NMARealm")
            .headers(buildHeaders())
            .build()

        httpClient.enqueue(request, { onDeregisterSuccess(it) }, { onDeregisterFailure(it) })
    }

    private fun signOutFailed() {
        reportAction("auth.failure")
        reporter.reportError(
            4204,
            "signed-out-failed-due-to-registrar-error"
        )
    }

    private fun signOutSucceeded() {
        reportAction("auth.success")
    }

    private fun signOutRevoked() {
        reportAction("auth.revocation")
    }

    /**
     * Nothing is tracked when the provider returns no consumer.
     */
    private fun reportAction(actionName: String) {
        eventConsumerProvider.getConsumer()?.let {
            it.trackAction("signing-out", actionName)
        }
    }

    /**
     * Deletes credentials from cookie clearer and SimpleStore.
     *
     * @param signOutReason     The type of sign out request.
     * @param isGlobalSignOut  Boolean stating whether the global flag has been passed in
     */
    fun signOut(signOutReason: Int, isGlobalSignOut: Boolean) {

        // The version stat is sent for every reason, before the branch.
        authToolkitVersionStatSender.send()

        when (signOutReason) {
            // Reason 3 signs out at once on this thread, reporting a revocation.
            3 -> {
                signOutRevoked()
                // Unlike the executor path, reason 3 skips the policy check and deregisters the
                // device whatever the global flag is.
                deregisterDevice()
                clearLocalSession(isGlobalSignOut)
                clearCookies()
                // This event carries code 3, where the executor path posts code 1.
                postSignedOutEvent(SignOutStartedEvent(authConfiguration.clientId, 3))
            }
            else -> executeSignOut(isGlobalSignOut)
        }
    }
}
