/*
 * Shows an authorisation web view and turns its outcome into success, failure or cancel callbacks.
 * The listener intercepts URLs: those ending in "#external" open externally, and those starting
 * with the redirect URL trigger cookie retrieval and scraping. Scraped tokens are written to
 * SimpleStore and cookies are cleared. onSuccess is then scheduled delaySeconds later on the
 * executor. Failures dismiss the view, clear cookies and call onFail, and cancellation removes the
 * view, clears cookies and calls onCancelled.
 */
package uk.co.quarator.iDAuth.v5.webviewpresenter

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import uk.co.quarator.authtoolkit.ConfigRepo
import uk.co.quarator.authtoolkit.accountview.AccountViewConfigRepo
import uk.co.quarator.iDAuth.AuthConfiguration
import uk.co.quarator.iDAuth.AuthorizationError
import uk.co.quarator.iDAuth.authorisationUi.AuthorisationRequest
import uk.co.quarator.iDAuth.authorisationUi.AuthorisationViewConfig
import uk.co.quarator.iDAuth.authorisationUi.FontProvider
import uk.co.quarator.iDAuth.cookies.CookieClearer
import uk.co.quarator.iDAuth.cookies.CookieFetcher
import uk.co.quarator.iDAuth.cookies.CookieScraper
import uk.co.quarator.iDAuth.cookies.CookieScraperListener
import uk.co.quarator.iDAuth.v5.TokenBundle
import uk.co.quarator.iDAuth.v5.V5AuthorizationCoordinator
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException
import uk.co.quarator.iDAuth.v5.userids.ComscoreUserId
import uk.co.quarator.iDAuth.v5.userids.LocalUserId

class SimpleStoreWebViewPresenter(
        private val simpleStore: SimpleStore,
        private val authorisationViewConfig: AuthorisationViewConfig,
        private val fontProvider: FontProvider,
        private val accountViewConfigRepo: AccountViewConfigRepo,
        private val delaySeconds: Long,
        private val authConfiguration: AuthConfiguration,
        private val cookieRetriever: CookieFetcher,
        private val cookieClearer: CookieClearer,
        private val cookieScraper: CookieScraper,
        private val authDelayExecutor: ScheduledExecutorService,
        private val configRepo: ConfigRepo
) : WebViewPresenter {

    /**
     * When shouldClearCookies() is true, only cookies matching the freshly refreshed config's
     * cookieExpiry are cleared; otherwise every cookie is cleared. The config is refreshed on each
     * call.
     */
    private fun clearCookies() {
        if (authConfiguration.shouldClearCookies()) {
            cookieClearer.clearFor(configRepo.refreshConfig().cookieExpiry)
        } else {
            cookieClearer.clearAll()
        }
    }

    /**
     * Both SimpleStoreException and a NullPointerException raised while building or storing the
     * map are rethrown as AuthorizationError, which the scrape callback turns into a failure.
     */
    @Throws(AuthorizationError::class)
    private fun storeTokens(tokens: TokenBundle) {
        try {
            val ids = tokens.userIds

            // Token values may be null, since the map holds Any?. The two hashed user-id entries
            // are added only when userIds is non-null.
            val tokenValues = object : HashMap<String, Any?>() {
                init {
                    put("ACCESS_TOKEN", tokens.accessToken)
                    put("USER_CORE", tokens.userCore)
                    put("REFRESH_TOKEN", tokens.refreshToken)
                    put("ID_TOKEN", tokens.idToken)
                    if (ids != null){
                        put("COMSCORE_HASHED_USER_ID", ComscoreUserId(ids.comscoreId))
                        put("LOCAL_HASHED_USER_ID", LocalUserId(ids.localId))
                    }
                }
            }

            simpleStore.store(tokenValues)
        } catch (e: SimpleStoreException) {
            throw AuthorizationError("Token storage failed", e)
        } catch (e: NullPointerException) {
            throw AuthorizationError("Tokens required for sign in not present.", e)
        }
    }

    override fun present(url: String, onSuccess: () -> Unit, onFail: (error: String?) -> Unit, onCancelled: () -> Unit): AuthorisationRequest {
        // Each call builds a fresh request, and its listener captures this request together with
        // the caller's callbacks and the start URL.
        val authd = AuthorisationRequest(
                authorisationViewConfig,
                fontProvider,
                accountViewConfigRepo
        )

        authd.setListener(AuthWebViewListener(authd, onCancelled, onFail, onSuccess, url))
        return authd
    }

    private inner class AuthWebViewListener(private val authd: AuthorisationRequest,
                                            private val onCancelled: () -> Unit,
                                            private val onFail: (error: String?) -> Unit,
                                            private val onSuccess: () -> Unit,
                                            private val url: String) : V5AuthorizationCoordinator.AuthorisationListener {

        /**
         * This is the shared failure path, also reached from the scrape callback after a storage
         * or scraping error.
         */
        override fun onAuthCodeReceived(error: String?) {
            authd.dismiss()
            clearCookies()
            onFail(error)
        }

        /**
         * The reload uses the URL given to present(), not any URL seen later.
         */
        override fun onInvalidAuthCode() {
            authd.hideProgress()
            authd.resetSession()
            authd.loadUrl(url)
        }

        override fun shouldInterceptUrl(url: String): Boolean {
            // The "#external" check comes first, so a redirect URL ending in "#external" is opened
            // externally instead of being scraped.
            if (url.endsWith("#external")) {
                authd.openExternal(url)
                return true
            } else if (url.startsWith(authConfiguration.redirectUrl)) {
                // Returning true here marks the redirect as handled, while the tokens arrive later
                // through CookieScrapeCallback.
                val authCookies = cookieRetriever.retrieveCookies()
                cookieScraper.scrape(authCookies, CookieScrapeCallback())
                return true
            }
            return false
        }

        /**
         * Here the view is removed rather than dismissed, unlike the failure path.
         */
        override fun onCancel() {
            authd.removeView()
            clearCookies()
            onCancelled()
        }

        private inner class CookieScrapeCallback : CookieScraperListener {

            override fun onTokensReceived(tokens: TokenBundle) {
                // Cookies are cleared only after storage succeeds, and clearAll() ignores
                // shouldClearCookies(). With delaySeconds = 2, onSuccess runs about two seconds
                // later on the executor.
                try {
                    storeTokens(tokens)
                    cookieClearer.clearAll()
                    authDelayExecutor.schedule(SuccessRunnable(), delaySeconds, TimeUnit.SECONDS)
                } catch (e: AuthorizationError) {
                    // The error message, for example "Token storage failed", is passed on to
                    // onFail.
                    authd.dismiss()
                    onAuthCodeReceived(e.message)
                }

            }

            override fun onTokenRetrievalFailed() {
                authd.dismiss()
                onAuthCodeReceived("Failed scraping cookies")
            }

            private inner class SuccessRunnable : Runnable {
                /**
                 * This runs on the executor's thread, not the caller's, and it hides the view
                 * instead of dismissing it.
                 */
                override fun run() {
                    authd.hide()
                    onSuccess()
                }
            }
        }
    }
}
